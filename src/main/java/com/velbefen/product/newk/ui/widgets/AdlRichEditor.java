/*
 * Wraps a third-party HTML rich-text editor in a layout with a horizontal row of formatting
 * buttons, and reports each text change to a listener as plain text. Nothing works until
 * initEditor(activity, listener) runs, because that call finds the editor view and builds the
 * toolbar, and both steps read resources from the activity. Each toolbar entry is an EditorAction
 * that pairs an icon with a click handler. These are turned into ImageButtons inside the
 * scrollable bar. Image paths picked through the photo picker are added to imgList and inserted
 * into the HTML at the same time.
 */
package com.velbefen.product.newk.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.dialog.AdlSelectColorDialog;
import com.velbefen.product.newk.base.ui.dialog.AdlSelectItemDialog;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.common.SelectPhotoUtil;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

public class AdlRichEditor extends RelativeLayout {

    /**
     * Fully qualified class name, kept for log tags.
     */
    protected final String TAG = AdlRichEditor.class.getName();

    /**
     * Built in the constructor, so it posts to the looper of the thread that created the view,
     * normally the UI thread.
     */
    private Handler handler = null;

    private View root;
    private LinearLayout itemListView;
    private RichEditor mEditor;
    private HorizontalScrollView hsvAction;
    private AppBaseActivity mBaseActivity = null;

    /**
     * Receives the plain-text form of the content after every edit. It can be replaced later
     * through setColorListener.
     */
    private OnEditorListener mOnEditorListener = null;

    /**
     * Last chosen foreground colour. The colour picker opens with it, and each new pick overwrites
     * it.
     */
    private int textColor = 0;
    private int textBGColor = 0;

    /**
     * Collects the local paths of inserted images. It is replaced wholesale by setImgList, so the
     * caller's list object becomes the one that insert-image appends to.
     */
    private List<String> imgList = new ArrayList<>();

    public AdlRichEditor(Context context) {
        this(context, null);
    }

    public AdlRichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);

        handler = new Handler();

        // Attaching to this view makes the inflated layout a child of the RelativeLayout, and root
        // ends up pointing at this view itself.
        root = LayoutInflater.from(context).inflate(R.layout.adl_rich_editor, this);
        itemListView = findViewById(R.id.ll_editor_item_list);
        hsvAction = findViewById(R.id.hsv_action);
    }

    /**
     * The activity must be stored before the two init calls, because both read resources through
     * it. mEditor stays null until this runs, so setData and getData fail if called earlier.
     */
    public void initEditor(AppBaseActivity baseActivity, OnEditorListener onEditorListener) {
        this.mBaseActivity = baseActivity;
        this.mOnEditorListener = onEditorListener;
        initEditor();
        initEditorAction();
    }

    /**
     * GONE also removes the bar's space from layout, so the editor can take the full height.
     */
    public void setFormatBar(boolean isShow){
        if (isShow){
            hsvAction.setVisibility(VISIBLE);
        } else {
            hsvAction.setVisibility(GONE);
        }
    }

    /**
     * Replaces the whole editor content with the given HTML.
     */
    public void setData(String editData){
        mEditor.setHtml(editData);
    }

    /**
     * Strips the HTML to text and keeps at most 300 characters. For example, 450 characters of
     * text give the first 300, while 120 characters come back whole.
     */
    public String getTitle(){
        String contextTitle = StringUtils.getTextForHtml(getData());
        if (contextTitle.length() > 300) {
            contextTitle = contextTitle.substring(0, 300);
        }
        return contextTitle;
    }

    public String getData(){
        return mEditor.getHtml();
    }

    public void setImgList(List<String> imgList){
        this.imgList = imgList;
    }

    public List<String> getImgList(){
        return this.imgList;
    }

    /**
     * 初始化编辑器
     */
    private void initEditor() {
        mEditor = findViewById(R.id.editor);
        // Placeholder shown while the editor is empty, meaning "please enter the body text".
        mEditor.setPlaceholder("请输入正文");
        mEditor.setPadding(30, 20, 30, 20);
        mEditor.setEditorFontSize(14);
        // Starting value handed to the background-colour picker until the user picks one.
        textBGColor = 0x0;
        textColor = mBaseActivity.getResources().getColor(R.color.textColorPrimary);
        mEditor.setEditorFontColor(textColor);
        mEditor.setBackgroundColor(mBaseActivity.getResources().getColor(R.color.colorF6F6F6));
        // The editor reports its HTML, and the listener gets only the text from
        // StringUtils.getTextForHtml.
        mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                if (mOnEditorListener != null){
                    mOnEditorListener.onTextChanged(StringUtils.getTextForHtml(text));
                }
            }
        });
        // Clicks on the surrounding layout are forwarded to the editor view.
        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.performClick();
            }
        });
    }

    private EditorAction getActionUndo() {
        return new EditorAction(R.drawable.undo, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.undo();
            }
        });
    }

    private EditorAction getActionRedo() {
        return new EditorAction(R.drawable.redo, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.redo();
            }
        });
    }

    private EditorAction getActionBold() {
        return new EditorAction(R.drawable.editor_bold, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setBold();
            }
        });
    }

    private EditorAction getActionItalic() {
        return new EditorAction(R.drawable.editor_tilt, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setItalic();
            }
        });
    }

    private EditorAction getActionSubscript() {
        return new EditorAction(R.drawable.subscript, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setSubscript();
            }
        });
    }

    private EditorAction getActionSuperscript() {
        return new EditorAction(R.drawable.superscript, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setSuperscript();
            }
        });
    }

    private EditorAction getActionStrikeThrough() {
        return new EditorAction(R.drawable.strikethrough, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setStrikeThrough();
            }
        });
    }

    private EditorAction getActionUnderline() {
        return new EditorAction(R.drawable.underline, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setUnderline();
            }
        });
    }

    /**
     * Opens a vertical list of six items, H1 to H6. The chosen zero-based position is shifted by
     * one, so picking the third row (position 2) applies heading level 3.
     */
    private EditorAction getActionH1() {
        return new EditorAction(R.drawable.h1, new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<AdlSelectItemDialog.SelectItem> itemList = new ArrayList<>();
                for (int i = 1; i <= 6; i++) {
                    AdlSelectItemDialog.SelectItem item = AdlSelectItemDialog.getInstance().new SelectItem();
                    item.setItemText("H" + i);
                    itemList.add(item);
                }
                AdlSelectItemDialog.getInstance().show(mBaseActivity, AdlSelectItemDialog.VERTICAL, itemList, new AdlSelectItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        mEditor.setHeading(position + 1);
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }
        });
    }

    private EditorAction getActionH2() {
        return new EditorAction(R.drawable.h2, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setHeading(2);
            }
        });
    }

    private EditorAction getActionH3() {
        return new EditorAction(R.drawable.h3, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setHeading(3);
            }
        });
    }

    private EditorAction getActionH4() {
        return new EditorAction(R.drawable.h4, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setHeading(4);
            }
        });
    }

    private EditorAction getActionH5() {
        return new EditorAction(R.drawable.h5, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setHeading(5);
            }
        });
    }

    private EditorAction getActionH6() {
        return new EditorAction(R.drawable.h6, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setHeading(6);
            }
        });
    }

    /**
     * The picker opens preselected with the current textColor. The stored value is updated before
     * it is applied, so the next opening shows the last choice.
     */
    private EditorAction getActionTextColor() {
        return new EditorAction(R.drawable.editor_font, new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdlSelectColorDialog.getInstance().selectColor(mBaseActivity, textColor, new AdlSelectColorDialog.OnColorPickerListener() {
                    @Override
                    public void onColorChanged(int color) {
                        textColor = color;
                        mEditor.setTextColor(textColor);
                    }
                });
            }
        });
    }

    /**
     * Same flow as the text-colour action, but it reads and writes textBGColor and sets the
     * highlight behind the selected text.
     */
    private EditorAction getActionBGColor() {
        return new EditorAction(R.drawable.editor_bg, new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdlSelectColorDialog.getInstance().selectColor(mBaseActivity, textBGColor, new AdlSelectColorDialog.OnColorPickerListener() {
                    @Override
                    public void onColorChanged(int color) {
                        textBGColor = color;
                        mEditor.setTextBackgroundColor(textBGColor);
                    }
                });
            }
        });
    }

    private EditorAction getActionIndent() {
        return new EditorAction(R.drawable.indent, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setIndent();
            }
        });
    }

    private EditorAction getActionOutDent() {
        return new EditorAction(R.drawable.outdent, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setOutdent();
            }
        });
    }

    private EditorAction getActionJustifyLeft() {
        return new EditorAction(R.drawable.justify_left, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setAlignLeft();
            }
        });
    }

    private EditorAction getActionJustifyCenter() {
        return new EditorAction(R.drawable.justify_center, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setAlignCenter();
            }
        });
    }

    private EditorAction getActionJustifyRight() {
        return new EditorAction(R.drawable.justify_right, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setAlignRight();
            }
        });
    }

    private EditorAction getActionBullets() {
        return new EditorAction(R.drawable.editor_list, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setBullets();
            }
        });
    }

    private EditorAction getActionNumbers() {
        return new EditorAction(R.drawable.numbers, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setNumbers();
            }
        });
    }

    /**
     * The flags passed to selectPhoto are specific to SelectPhotoUtil. Only the first returned
     * path is used; with an empty result nothing is inserted, but the loading indicator is still
     * hidden.
     */
    private EditorAction getActionInsertImage() {
        return new EditorAction(R.drawable.editor_img, new OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPhotoUtil.getInstance().selectPhoto(mBaseActivity, false, true, true, new SelectPhotoUtil.OnSelectPhotoListener() {
                    @Override
                    public void onFinish(final List<String> pathList) {
                        if (pathList.size() > 0) {
                            imgList.add(pathList.get(0));
                            // The insertion is queued through the handler, so it runs on the
                            // thread that built the view after the picker callback returns. The
                            // path is already in imgList at this point.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mEditor.insertImage(pathList.get(0), "");
                                }
                            });
                        }
                        mBaseActivity.hideLoading();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        mBaseActivity.hideLoading();
                        if (StringUtils.isNotBlank(message)) {
                            Toast.makeText(mBaseActivity, message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    private EditorAction getActionInsertLink() {
        return new EditorAction(R.drawable.insert_link, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows only a toast reading "insert link" and changes nothing in the content.
                Toast.makeText(mBaseActivity, "插入连接", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only these six actions become toolbar buttons, shown in the order they are added here.
     */
    private void initEditorAction() {
        List<EditorAction> actionList = new ArrayList<>();
        actionList.add(getActionInsertImage());
        actionList.add(getActionBold());
        actionList.add(getActionItalic());
        actionList.add(getActionTextColor());
        actionList.add(getActionBGColor());
        actionList.add(getActionBullets());
        loadEditorItem(actionList);
    }

    /**
     * Clears the bar first, so calling this again rebuilds the buttons rather than adding
     * duplicates. Every button gets the same square size, taken from the space_px_dp_80 dimension.
     */
    private void loadEditorItem(List<EditorAction> actionList) {
        itemListView.removeAllViews();
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(mBaseActivity.getResources().getDimensionPixelOffset(R.dimen.space_px_dp_80),
                mBaseActivity.getResources().getDimensionPixelOffset(R.dimen.space_px_dp_80));
        for (EditorAction actionItem : actionList) {
            // The button is inflated with no parent, so the size comes from itemParams when it is
            // added below.
            ImageButton actionView = (ImageButton) LayoutInflater.from(mBaseActivity).inflate(R.layout.adl_rich_editor_action_item, null);
            actionView.setImageResource(actionItem.getActionResId());
            actionView.setOnClickListener(actionItem.getOnClickListener());
            actionView.setTag(0);
            itemListView.addView(actionView, itemParams);
        }
    }

    /**
     * Replaces the text-change listener that was set by initEditor.
     */
    public void setColorListener(OnEditorListener onEditorListener) {
        this.mOnEditorListener = onEditorListener;
    }

    /**
     * 编辑器监听事件
     */
    public interface OnEditorListener{

        /**
         * 文本改变
         * @param text 文本
         */
        void onTextChanged(String text);
    }

    /**
     * Pairs a drawable resource with the handler that loadEditorItem puts on that icon's button.
     * As an inner class, each instance holds a reference to the enclosing editor.
     */
    public class EditorAction {
        private int actionResId = 0;
        private OnClickListener onClickListener = null;

        public EditorAction() {
        }

        public EditorAction(int actionResId, OnClickListener onClickListener) {
            this.actionResId = actionResId;
            this.onClickListener = onClickListener;
        }

        public int getActionResId() {
            return actionResId;
        }

        public void setActionResId(int actionResId) {
            this.actionResId = actionResId;
        }

        public OnClickListener getOnClickListener() {
            return onClickListener;
        }

        public void setOnClickListener(OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }
    }
}
