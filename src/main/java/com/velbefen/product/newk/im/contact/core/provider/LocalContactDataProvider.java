/*
 * Reads local phone contacts from the Android contacts provider and from two SIM address-book
 * URIs. It keeps only numbers that are 11 characters starting with 1 once hyphens, spaces and a
 * +86 or 86 prefix are stripped. The synchronous provide and provideNotTrans run the three reads
 * in order on the caller's thread, then drop later entries whose phone repeats an earlier one. The
 * listener variant runs the same reads on a new thread and reports through the static listener,
 * without that clearRepeat pass. The phone and SIM readers share one list and one set of numbers,
 * but only the SIM reader consults the set.
 */
package com.velbefen.product.newk.im.contact.core.provider;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.LogUtil;
import com.velbefen.product.newk.im.contact.core.item.AbsContactItem;
import com.velbefen.product.newk.im.contact.core.item.ContactItem;
import com.velbefen.product.newk.im.contact.core.model.IContact;
import com.velbefen.product.newk.im.contact.core.model.LocalContact;
import com.velbefen.product.newk.im.contact.core.query.TextComparator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @Description 读取手机与 SIM 卡中的本地联系人
 */
public final class LocalContactDataProvider {

    private static String TAG = LocalContactDataProvider.class.getName();

    /**
     * This is static: each provide(listener) call overwrites it, so a later call replaces the
     * listener an earlier background read will report to.
     */
    private static OnFetchContactsListener mListener=null;

    /**
     * Returns at once. The callback runs on the worker thread started in queryContactInfo, not on
     * the caller's thread.
     */
    public static final void provide(OnFetchContactsListener fetchListener) {
        mListener=fetchListener;
        queryContactInfo();
    }

    /**
     * Blocks the caller for all three provider reads, then wraps the deduplicated contacts as
     * ContactItems.
     */
    public static final List<AbsContactItem> provide() {
        List<LocalContact> localContactList= getContactInfo();
        return transList(localContactList);
    }

    /**
     * Same deduplicated list as provide(), but as raw LocalContact objects.
     */
    public static final List<LocalContact> provideNotTrans() {
        return getContactInfo();
    }

    /**
     * Wraps the contacts in their original order; an empty input gives an empty list.
     */
    private static List<AbsContactItem> transList(List<LocalContact> localContactList){
        List<AbsContactItem> absContactItemList=new ArrayList<>();
        for (LocalContact contact:localContactList) {
            absContactItemList.add(LocalContactDataProvider.createLocalContactItem(contact));
        }
        return absContactItemList;
    }

    private static AbsContactItem createLocalContactItem(LocalContact localContact) {
        // compareTo orders by display name ignoring case and casts both contacts to LocalContact,
        // so comparing against an item holding another contact class throws ClassCastException.
        // Every local contact reports the single group "?".
        return new ContactItem(localContact, IContact.Type.LocalContact) {

            @Override
            public int compareTo(ContactItem another) {
                return compareTeam((LocalContact) this.getContact(), (LocalContact) another.getContact());
            }

            @Override
            public String belongsGroup() {
                return "?";
            }
        };
    }

    private static int compareTeam(LocalContact lhs, LocalContact rhs) {
        return TextComparator.compareIgnoreCase(lhs.getDisplayName(), rhs.getDisplayName());
    }

    private static void queryContactInfo(){
        // Each call starts a new thread. The read order (phone store, then the icc SIM URI, then
        // the sim SIM URI) decides which entry survives when a SIM number repeats.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<LocalContact> phoneContactList=new ArrayList<>();
                Set<String> phoneContactSet=new HashSet<>();
                LogUtil.d(TAG,"getPhoneContactHighVersion");
                getPhoneContactHighVersion(phoneContactList, phoneContactSet);
                LogUtil.d(TAG,"getSimContact");
                getSimContact("content://icc/adn", phoneContactList, phoneContactSet);
                LogUtil.d(TAG,"getSimContact");
                getSimContact("content://sim/adn", phoneContactList, phoneContactSet);
                // The listener is read only at completion, so a null listener just discards the
                // results.
                if(mListener!=null){
                    mListener.onFetcherContactsComplete(transList(phoneContactList));
                }
            }
        }).start();
    }

    private static List<LocalContact> getContactInfo() {
        List<LocalContact> phoneContactList=new ArrayList<>();
        Set<String> phoneContactSet=new HashSet<>();
        LogUtil.d(TAG,"getPhoneContactHighVersion");
        getPhoneContactHighVersion(phoneContactList, phoneContactSet);
        LogUtil.d(TAG,"getSimContact");
        getSimContact("content://icc/adn", phoneContactList, phoneContactSet);
        LogUtil.d(TAG,"getSimContact");
        getSimContact("content://sim/adn", phoneContactList, phoneContactSet);
        // clearRepeat catches duplicates within the phone store itself, because
        // getPhoneContactHighVersion adds rows without consulting the set.
        return clearRepeat(phoneContactList);
    }

    /**
     * 去除手机号重复的联系人，保留先出现的一条
     */
    private static List<LocalContact> clearRepeat(List<LocalContact> phoneContactList){
        List<LocalContact> phoneContactNewList=new ArrayList<>();
        for (LocalContact contact:phoneContactList) {
            // Each contact is checked by a linear scan of the kept list. For example, 1,000
            // contacts can mean about 499,500 comparisons.
            if(!isExist(phoneContactNewList,contact)){
                phoneContactNewList.add(contact);
            }
        }
        return phoneContactNewList;
    }

    private static boolean isExist(List<LocalContact> phoneContactNewList, LocalContact phoneContact) {
        boolean bExist = false;
        for (LocalContact existing: phoneContactNewList) {
            // Equality is exact on the formatted number, so "+8613800000000" and "138 0000 0000"
            // both become "13800000000" and match.
            if(existing.getPhone().equals(phoneContact.getPhone())) {
                bExist = true;
                break;
            }
        }
        return bExist;
    }

    private static void getPhoneContactHighVersion(List<LocalContact> phoneContactList, Set<String> phoneContactSet) {
        try {
            // A SecurityException, such as a missing contacts read permission, is caught around
            // the whole read, leaving whatever was already added.
            ContentResolver cr = AppUtils.getContext().getContentResolver();
            if (cr != null) {
                Uri uri = ContactsContract.Contacts.CONTENT_URI;
                Cursor cursor = null;
                try {
                    // A failed query leaves cursor null, which skips both the loop and the close.
                    cursor = cr.query(uri, new String[]{ContactsContract.Contacts._ID,
                            ContactsContract.Contacts.DISPLAY_NAME,
                            ContactsContract.Contacts.SORT_KEY_PRIMARY}, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                while (cursor != null && cursor.moveToNext()) {
                    int displayNameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                    int people_id = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    int sort_key_index =  cursor.getColumnIndex(ContactsContract.Contacts.SORT_KEY_PRIMARY);
                    LogUtil.d("BBB","sort_key_index=" + sort_key_index);
                    // Each contact's phone rows come from a second query keyed by its _ID, so
                    // there is one query per contact.
                    Cursor phones = cr.query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                            new String[]{Integer.toString(people_id)}, null);
                    while (phones.moveToNext()) {
                        String strPhoneNumber = formatMobileNumber(phones.getString(phones.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.NUMBER)));
                        // A contact with two qualifying numbers yields two LocalContact entries
                        // with the same name.
                        boolean b = isUserNumber(strPhoneNumber);
                        if (b) {
                            LocalContact cci = new LocalContact();
                            LogUtil.d("BBB","getPhoneContactHighVersion strPhoneNumber="+strPhoneNumber);
                            cci.setNickName(cursor.getString(displayNameIndex));
                            // SORT_KEY_PRIMARY is stored as the name letter; SIM entries get no
                            // letter.
                            cci.setNameLetter(cursor.getString(sort_key_index));

                            LogUtil.d("BBB","letter=" + cci.getNameLetter());
                            cci.setPhone(strPhoneNumber);
                            phoneContactList.add(cci);
                            // Records the number so the SIM reads skip it later; this loop itself
                            // never checks the set.
                            phoneContactSet.add(cci.getPhone());
                        }
                    }
                    phones.close();
                }
                if(cursor!=null)
                {
                    cursor.close();
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Columns are looked up by name. Any exception, including from a missing URI or column, is
     * logged and the cursor closed, so that source simply contributes nothing further.
     */
    private static void getSimContact(String smspath,
                                      List<LocalContact> phoneContactList, Set<String> phoneContactSet) {
        Cursor cursor = null;
        try {
            // The Intent only carries the parsed Uri back out; nothing is started with it.
            Intent it = new Intent();
            it.setData(Uri.parse(smspath));
            Uri uri = it.getData();
            LogUtil.d("getSimContact uri= ",uri.toString());
            cursor = AppUtils.getContext().getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int nameIndex = cursor.getColumnIndex("name"); //显示名称
                    int phoneIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.NUMBER);      //手机号
                    //手机号
                    String strPhoneNumber = formatMobileNumber(cursor.getString(phoneIndex));
                    LogUtil.d(TAG,"getSimContact: nameIndex= " + strPhoneNumber);
                    // Here the number is checked after formatting, so entries stored with +86 or
                    // separators pass.
                    boolean b = isUserNumber(strPhoneNumber);
                    if (b) {

                        LocalContact sci = new LocalContact();

                        // The number already passed isUserNumber, so it starts with 1 and
                        // formatting it again leaves it unchanged.
                        sci.setPhone(formatMobileNumber(strPhoneNumber));

                        String strNickName = cursor.getString(nameIndex);

                        sci.setNickName(strNickName);
                        //过滤重复联系人
                        if (!isContain(phoneContactSet, sci.getPhone())) {
                            phoneContactList.add(sci);
                            phoneContactSet.add(sci.getPhone());
                        }
                    }
                }
                cursor.close();
            }

        } catch (Exception e) {
            LogUtil.i(TAG,e.toString());
            // When an exception happens mid-loop, rows added before it stay in the list.
            if(cursor!=null)
                cursor.close();
        }

    }

    /**
     * 去掉手机号中的分隔符与 +86/86 前缀
     *
     * @param phoneString
     * @return 处理后的手机号，null 时返回空串
     */
    private static String formatMobileNumber(String phoneString) {
        // Only hyphens and spaces are removed. For example, "+86 138-0000-0000" becomes
        // "+8613800000000", then "13800000000". Any number beginning with the digits 86 loses
        // them.
        if (phoneString != null) {
            phoneString = phoneString.replaceAll("-", "").replaceAll(" ", "");
            if (phoneString.startsWith("+86")) {
                phoneString = phoneString.substring(3);
            } else if (phoneString.startsWith("86")) {
                phoneString = phoneString.substring(2);
            }
        } else {
            phoneString = "";
        }

        // Trimming removes leftover edge whitespace such as tabs. Inner characters such as
        // parentheses stay and make isUserNumber fail.
        return phoneString.trim();
    }

    /**
     * 检查手机号   此类型的判断只是 中文手机号（11位，以1开头）
     *
     * @param phoneString
     * @return
     */
    private static boolean isUserNumber(String phoneString) {
        boolean result = false;
        if (phoneString == null || "".equalsIgnoreCase(phoneString))
            return result;
        // Only length and first character are checked, so "12345678901" passes while the ten-digit
        // "1380000000" fails.
        if (phoneString.length() == 11 && phoneString.startsWith("1"))
            result = true;
        return result;
    }

    private static boolean isContain(Set<String> phoneContactSet, String phone) {
        return phoneContactSet.contains(phone);
    }


    /**
     * Receives the wrapped but not deduplicated list from the background read, on that background
     * thread.
     */
    public interface OnFetchContactsListener{
        void onFetcherContactsComplete(List<AbsContactItem> absContactItemList);
    }
}
