// Stand-in for the Rong IM SDK (not served by any registry): in-memory IM on one device.
package io.rong.imkit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/**
 * The chat input bar: an EditText (the one given in the layout, else its own with the app's id
 * rc_edit_text) and a send button. Send hands the text to the click listener; without one it sends the
 * text to the conversation set by setConversation.
 */
public class RongExtension extends LinearLayout {

    private EditText editText;
    private IExtensionClickListener listener;
    private Conversation.ConversationType conversationType;
    private String targetId;

    public RongExtension(Context context) {
        super(context);
        setup();
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setup();
    }

    /**
     * The bar here is only a text field and a send button. The SDK's bar also offers voice input,
     * an emoji board and a plugin panel, so this stub never calls onSwitchToggleClick,
     * onEmoticonToggleClick, onPluginToggleClick, onVoiceInputToggleTouch, onPluginClicked,
     * onImageResult, onLocationResult, onMenuClick or onExtensionExpanded.
     */
    private void setup() {
        setOrientation(HORIZONTAL);
        for (int i = 0; i < getChildCount() && editText == null; i++) {
            if (getChildAt(i) instanceof EditText) {
                editText = (EditText) getChildAt(i);
            }
        }
        if (editText == null) {
            editText = new EditText(getContext());
            editText.setId(RongContext.resolveId(getContext(), "rc_edit_text"));
            addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        ImageButton sendButton = new ImageButton(getContext());
        sendButton.setImageResource(android.R.drawable.ic_menu_send);
        addView(sendButton);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send(v);
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditTextClick(editText);
                }
            }
        });
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return listener != null && listener.onKey(v, keyCode, event);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (listener != null) {
                    listener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.afterTextChanged(s);
                }
            }
        });
    }

    private void send(View v) {
        String text = editText.getText().toString();
        if (listener != null) {
            listener.onSendToggleClick(v, text);
        } else if (conversationType != null && targetId != null && text.trim().length() > 0) {
            RongIM.getInstance().sendMessage(conversationType, targetId, TextMessage.obtain(text), null, null, null, null);
        }
        editText.setText("");
    }

    public void setExtensionClickListener(IExtensionClickListener listener) {
        this.listener = listener;
    }

    public void setConversation(Conversation.ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    /** Hides the keyboard. */
    public void collapseExtension() {
        // This stub has no emoji or plugin panels to close, so collapsing only hides the keyboard
        // and tells the listener.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        if (listener != null) {
            listener.onExtensionCollapsed();
        }
    }

    public void onDestroy() {
        listener = null;
    }
}
