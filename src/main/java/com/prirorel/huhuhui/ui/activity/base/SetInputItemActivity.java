/*
 * Single-field text editor screen. The caller passes a title, starting text, and an optional hint,
 * maximum length and minimum length as intent extras. With a maximum, a text watcher shows the
 * remaining count and trims input past the limit. The finish button checks the text for emptiness
 * and the minimum, then returns it under "content" with RESULT_OK.
 */
package com.prirorel.huhuhui.ui.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.prirorel.huhuhui.util.StrUtil;

import prirorel.R;

public class SetInputItemActivity extends BaseGlideBackActivity {

    /**
     * Keys for the intent extras read in init.
     */
    public static String ITEM_TITLE="item_title";
    public static String ITEM_CONTENT="item_content";
    public static String ITEM_LEFT_WORDS="item_left_words";
    public static String ITEM_HINT="item_hint";
    public static String MIN_LENGTH="min_length";
    @InjectView(R.id.left_back) ImageView leftBack;
    @InjectView(R.id.title_text_view) TextView titleTextView;
    @InjectView(R.id.finish_button) TextView finishButton;
    @InjectView(R.id.item_content) EditText itemContent;
    @InjectView(R.id.item_left_words) TextView itemLeftWord;
    @InjectView(R.id.item_hint) TextView itemHint;
    private String item_content = "";
    /**
     * Maximum length, 12 unless ITEM_LEFT_WORDS is given; the same value seeds the remaining-count
     * label.
     */
    private int itemLeftWords = 12;
    private int minLength = 0;
    /**
     * Cleared when no maximum is given, which hides the counter and skips installing the length
     * watcher.
     */
    private boolean hasMaxLength = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_input_item);
        // Views must be bound after setContentView and before init, which uses them.
        ButterKnife.inject(this);
        init();
    }

    private void init() {
        Intent mIntent = getIntent();
        if (mIntent.hasExtra(ITEM_CONTENT)) {
            item_content = mIntent.getStringExtra(ITEM_CONTENT);
        }
        if (mIntent.hasExtra(ITEM_LEFT_WORDS)){
            itemLeftWords = mIntent.getIntExtra(ITEM_LEFT_WORDS, 12);
            itemLeftWord.setText(String.valueOf(itemLeftWords));
        } else {
            hasMaxLength = false;
            itemLeftWord.setVisibility(View.GONE);
        }
        if (mIntent.hasExtra(MIN_LENGTH)) {
            minLength = mIntent.getIntExtra(MIN_LENGTH,0);
        }
        leftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        titleTextView.setText(mIntent.getStringExtra(ITEM_TITLE));
        itemContent.setText(item_content);
        if (mIntent.hasExtra(ITEM_HINT)) {
            itemHint.setText(mIntent.getStringExtra(ITEM_HINT));
        }
        if (hasMaxLength) {
            itemContent.addTextChangedListener(new TextWatcher() {
                private CharSequence temp;
                private int selectionStart;
                private int selectionEnd;


                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    temp = s;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Remaining count; with a limit of 12 and 15 characters pasted it shows -3
                    // before the trim below.
                    int number = itemLeftWords - s.length();
                    itemLeftWord.setText(String.valueOf(number));
                    selectionStart = itemContent.getSelectionStart();
                    selectionEnd = itemContent.getSelectionEnd();
                    // Over the limit, removes text from one character before the selection start
                    // up to the selection end, then puts the cursor no further than the new end.
                    // Example: limit 12, typing a 13th character at the end gives selection 13,13,
                    // delete(12,13) leaves 12 characters, and the cursor goes to min(13,12)=12.
                    if (temp.length() > itemLeftWords) {
                        s.delete(selectionStart - 1, selectionEnd);
                        int tempSelection = Math.min(selectionEnd, s.length());
                        itemContent.setText(s);
                        itemContent.setSelection(tempSelection);
                    }
                }
            });
        }
        finishButton.setVisibility(View.VISIBLE);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newContent = itemContent.getText().toString();
                // Empty starting text left empty closes with the default canceled result, so the
                // empty-content message below shows only when the starting text was non-empty.
                if (item_content.equals("") && newContent.equals(item_content)) {
                    finish();
                    return;
                }
                if (newContent.isEmpty()) {
                    StrUtil.showMsg(mActivity,"内容不能为空");
                } else if (newContent.length() < minLength) {
                    StrUtil.showMsg(mActivity,"内容应该不少于"+String.valueOf(minLength)+"个字符");
                } else {
                    Intent data = new Intent();
                    data.putExtra("content", newContent);
                    setResult(RESULT_OK, data);
                    finish();
                }

            }
        });
    }
}
