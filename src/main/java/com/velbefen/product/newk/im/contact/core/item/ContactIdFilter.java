/*
 * Decides, for each contact item, whether its contact id is in a given id collection. The answer
 * is inverted when exclude is false.
 */
package com.velbefen.product.newk.im.contact.core.item;

import com.velbefen.product.newk.im.contact.core.model.IContact;

import java.util.Collection;

public class ContactIdFilter implements ContactItemFilter {

    private static final long serialVersionUID = -6813849507791265300L;

    private final Collection<String> ids;

    private boolean exclude = true;

    public ContactIdFilter(Collection<String> ids) {
        this.ids = ids;
    }

    public ContactIdFilter(Collection<String> ids, boolean exclude) {
        this.ids = ids;
        this.exclude = exclude;
    }

    @Override
    public boolean filter(AbsContactItem item) {
        // Items that are not ContactItem give false whatever the flag. For example, with ids {"a"}
        // and exclude false, a ContactItem for "b" gives true and one for "a" gives false.
        boolean ret = false;
        if (item instanceof ContactItem) {
            IContact contact = ((ContactItem) item).getContact();
            ret = ids.contains(contact.getContactId());
            if (!exclude) {
                ret = !ret;
            }
        }
        return ret;
    }

}
