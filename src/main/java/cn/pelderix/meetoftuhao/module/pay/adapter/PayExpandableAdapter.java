/*
 * Expandable list adapter for payment options, in which each PayOption is a group and its children
 * are entry forms for a bank card or a recharge card. Group and child rows are reused through
 * view-holder tags chosen by the mapped view type. Pressing a form's submit button validates its
 * fields and posts to the Handler: what 114 with a BankCard, 115 with a RechangeCard, or 444 with
 * a tip string when validation fails. Expandable groups animate their arrow when the expanded
 * state changes.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.bean.BankCard;
import cn.pelderix.meetoftuhao.bean.RechangeCard;
import cn.pelderix.meetoftuhao.module.pay.model.PayOption;
import cn.pelderix.meetoftuhao.module.pay.view.AnimatedExpandableListView;

import java.util.List;

public class PayExpandableAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private Context context;
    private List<PayOption> payTypes;
    /**
     * Receives each result of this adapter as a Message with a what code; the adapter does not
     * handle those messages itself.
     */
    private Handler handler;

    //分组（支付方式）类型
    private final int GROUP_TYPE_NORMAL = 0;
    private final int GROUP_TYPE_EXPANDABLE = 1;
    private final int GROUP_TYPE_RESERVED = 2;

    //分级（银行和充值卡）菜单类型
    private final int CHILD_TYPE_BANK_CARD = 0;
    private final int CHILD_TYPE_RECHARGE_CARD = 1;
    private final int CHILD_TYPE_RESERVED = 2;

    /**
     * Plain flag for callers, read and written only through its getter and setter.
     */
    private boolean payEnabled = false;


    public PayExpandableAdapter(Context context, List<PayOption> payTypes, Handler handler) {
        this.context = context;
        // The list reference is kept as given and must not be null, since getGroupCount and the
        // other lookups read it directly.
        this.payTypes = payTypes;
        this.handler = handler;
    }

    @Override
    public int getGroupCount() {
        return payTypes.size();
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Each PayOption's children list must be non-null, because getRealChildrenCount, getChild
        // and getRealChildType all read it.
        return payTypes.get(groupPosition).children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return payTypes.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return payTypes.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which fits hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    // Maps the item type to a view type; other values are returned unchanged
    @Override
    public int getGroupType(int groupPosition) {
        // Item type 2 becomes GROUP_TYPE_EXPANDABLE (1), type 1 becomes GROUP_TYPE_NORMAL (0), and
        // a type such as 3 comes back as 3.
        int type = payTypes.get(groupPosition).type;
        if (type == 1) {
            type = GROUP_TYPE_NORMAL;
        } else if (type == 2) {
            type = GROUP_TYPE_EXPANDABLE;
        }
        return type;
    }

    @Override
    public int getRealChildType(int groupPosition, int childPosition) {
        // Children use the same mapping: 1 gives CHILD_TYPE_BANK_CARD (0) and 2 gives
        // CHILD_TYPE_RECHARGE_CARD (1).
        int type = payTypes.get(groupPosition).children.get(childPosition).type;
        if (type == 1) {
            type = CHILD_TYPE_BANK_CARD;
        } else if (type == 2) {
            type = CHILD_TYPE_RECHARGE_CARD;
        }
        return type;
    }

    @Override
    public int getGroupTypeCount() {
        // Two group view types, matching the 0 and 1 that getGroupType produces for item types 1
        // and 2.
        return 2;
    }

    @Override
    public int getRealChildTypeCount() {
        // Two child view types, for the bank-card and recharge-card forms.
        return 2;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        GroupHeaderHolder holder;
        // Only a null view is inflated; a recycled view brings its GroupHeaderHolder in its tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_header, null);
            holder = new GroupHeaderHolder();
            holder.iconImg = (ImageView) view.findViewById(R.id.header_pay_type_img);
            holder.titleTv = (TextView) view.findViewById(R.id.header_pay_type_tx);
            holder.tipsTv = (TextView) view.findViewById(R.id.header_pay_type_tips_tv);
            holder.arrowImg = (ImageView) view.findViewById(R.id.header_pay_type_arrow_img);
            view.setTag(holder);
        } else {
            holder = (GroupHeaderHolder) view.getTag();
        }
        PayOption item = (PayOption) getGroup(groupPosition);
        holder.titleTv.setText(item.title);
        holder.iconImg.setBackgroundResource(item.iconRes);
        if (!TextUtils.isEmpty(item.tips)) {
            holder.tipsTv.setVisibility(View.VISIBLE);
            holder.tipsTv.setText(item.tips);
        } else {
            // GONE removes the tips line from the layout when there is no text to show.
            holder.tipsTv.setVisibility(View.GONE);
        }
        if (getGroupType(groupPosition) == GROUP_TYPE_EXPANDABLE) {
            // The arrow's tag records that the open animation has run, and an animation starts
            // only when isExpanded differs from that mark, so rebinding a row in the same state
            // does not replay it.
            if (isExpanded && holder.arrowImg.getTag() == null) {
                holder.arrowImg.setTag(new Object());
                startArrowAnimation(holder.arrowImg, R.anim.arrow_show);
            } else if (!isExpanded && holder.arrowImg.getTag() != null) {
                holder.arrowImg.setTag(null);
                startArrowAnimation(holder.arrowImg, R.anim.arrow_hide);
            }
        }
        return view;
    }

    private void startArrowAnimation(ImageView arrowIV, int anim) {
        Animation animation = AnimationUtils.loadAnimation(context, anim);
        // Keeps the arrow in the end state of the animation after it finishes.
        animation.setFillAfter(true);
        arrowIV.startAnimation(animation);
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        BankCardHolder bankCardHolder = null;
        RechargeCardHolder rechargeCardHolder = null;
        int childType = getRealChildType(groupPosition, childPosition);
        // A new view is inflated for each child type; a recycled view's tag is cast according to
        // childType, so it has to carry the holder of that same type.
        if (view == null) {
            switch (childType) {
                case CHILD_TYPE_BANK_CARD:
                    view = LayoutInflater.from(context).inflate(R.layout.view_content_bank_card, null);
                    bankCardHolder = new BankCardHolder();
                    bankCardHolder.commitButton = (Button) view.findViewById(R.id.content_bank_card_data_commit_btn);
                    bankCardHolder.cardNumberEt = (EditText) view.findViewById(R.id.content_bank_card_num_et);
                    bankCardHolder.mobileEt = (EditText) view.findViewById(R.id.content_bank_card_mobile_et);
                    bankCardHolder.idNumberEt = (EditText) view.findViewById(R.id.content_bank_card_id_et);
                    bankCardHolder.nameEt = (EditText) view.findViewById(R.id.content_bank_card_name_et);
                    view.setTag(bankCardHolder);
                    break;
                case CHILD_TYPE_RECHARGE_CARD:
                    view = LayoutInflater.from(context).inflate(R.layout.view_content_rechange_card, null);
                    rechargeCardHolder = new RechargeCardHolder();
                    rechargeCardHolder.commitButton = (Button) view.findViewById(R.id.content_rechange_card_data_commit_btn);
                    rechargeCardHolder.cardNumberEt = (EditText) view.findViewById(R.id.content_rechange_card_num_et);
                    rechargeCardHolder.passwordEt = (EditText) view.findViewById(R.id.content_rechange_card_password_et);
                    view.setTag(rechargeCardHolder);
                    break;
                default:
                    break;
            }

        } else {
            switch (childType) {
                case CHILD_TYPE_BANK_CARD:
                    bankCardHolder = (BankCardHolder) view.getTag();
                    break;
                case CHILD_TYPE_RECHARGE_CARD:
                    rechargeCardHolder = (RechargeCardHolder) view.getTag();
                    break;
                default:
                    break;
            }
        }
        switch (childType) {
            case CHILD_TYPE_BANK_CARD:
                final BankCardHolder bankHolder = bankCardHolder;
                // The listener is set again on every bind, replacing the one from the row's
                // previous use, and it reads the fields only when the button is pressed.
                bankCardHolder.commitButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String cardNum = bankHolder.cardNumberEt.getText().toString();
                        String id = bankHolder.idNumberEt.getText().toString();
                        String name = bankHolder.nameEt.getText().toString();
                        String mobile = bankHolder.mobileEt.getText().toString();
                        if (validateBankCard(cardNum, id, name, mobile)) {
                            BankCard bankCard = new BankCard(cardNum, id, name, mobile);
                            // A valid bank-card form posts what 114 with the BankCard to the
                            // handler.
                            handler.obtainMessage(114, bankCard).sendToTarget();
                        }
                    }
                });
                break;
            case CHILD_TYPE_RECHARGE_CARD:
                final RechargeCardHolder rechargeHolder = rechargeCardHolder;
                rechargeCardHolder.commitButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String cardNum = rechargeHolder.cardNumberEt.getText().toString();
                        String password = rechargeHolder.passwordEt.getText().toString();
                        if (validateRechargeCard(cardNum, password)) {
                            RechangeCard card = new RechangeCard(cardNum, password);
                            // A valid recharge-card form posts what 115 with the card to the
                            // handler.
                            handler.obtainMessage(115, card).sendToTarget();
                        }
                    }
                });
                break;
            default:
                break;
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; input goes through the form fields and their submit
        // buttons.
        return false;
    }

    protected boolean validateRechargeCard(String cardNum, String password) {
        // Checks run in order and stop at the first failure: empty card number, card number
        // pattern, empty password, password pattern. The failing check's tip is posted as what 444
        // and false is returned, so an empty card number is the only error reported even when the
        // password is empty too.
        String tip = null;
        if (TextUtils.isEmpty(cardNum)) {
            tip = StringDecrypter.decrypt("");
        } else if (!cardNum.matches(StringDecrypter.decrypt(""))) {
            tip = StringDecrypter.decrypt("");
        } else if (TextUtils.isEmpty(password)) {
            tip = StringDecrypter.decrypt("");
        } else if (!password.matches(StringDecrypter.decrypt(""))) {
            tip = StringDecrypter.decrypt("");
        }
        if (!TextUtils.isEmpty(tip)) {
            handler.obtainMessage(444, tip).sendToTarget();
            return false;
        }
        return true;
    }


    /**
     * 验证银行信息
     *
     * @param cardNum  银行卡号
     * @param id       身份证号
     * @param name     姓名
     * @param mobileNum 手机号
     * @return 合法情况true, 不合法false
     */
    protected boolean validateBankCard(String cardNum, String id, String name, String mobileNum) {
        // The check order differs from the parameter order: card number, then mobile, then id,
        // then name. Name is only checked for being empty, while the other three are also matched
        // against a pattern.
        String tip = null;
        if (TextUtils.isEmpty(cardNum)) {
            tip = StringDecrypter.decrypt("");
        } else if (!cardNum.matches(StringDecrypter.decrypt(""))) {
            tip = StringDecrypter.decrypt("");
        } else if (TextUtils.isEmpty(mobileNum)) {
            tip = StringDecrypter.decrypt("");
        } else if (!mobileNum.matches(StringDecrypter.decrypt(""))) {
            tip = StringDecrypter.decrypt("");
        } else if (TextUtils.isEmpty(id)) {
            tip = StringDecrypter.decrypt("");
        } else if (!id.matches(StringDecrypter.decrypt(""))) {
            tip = StringDecrypter.decrypt("");
        } else if (TextUtils.isEmpty(name)) {
            tip = StringDecrypter.decrypt("");
        }
        if (!TextUtils.isEmpty(tip)) {
            handler.obtainMessage(444, tip).sendToTarget();
            return false;
        }
        return true;
    }

    class BankCardHolder {
        Button commitButton;
        EditText cardNumberEt;
        EditText idNumberEt;
        EditText mobileEt;
        EditText nameEt;
    }

    class RechargeCardHolder {
        Button commitButton;
        EditText cardNumberEt;
        EditText passwordEt;
    }

    /**
     * The tag on arrowImg doubles as the expanded-animation mark that getGroupView reads and sets.
     */
    class GroupHeaderHolder {
        ImageView iconImg;
        TextView titleTv;
        TextView tipsTv;
        ImageView arrowImg;
    }

    public boolean isPayEnabled() {
        return payEnabled;
    }

    public void setPayEnabled(boolean payEnabled) {
        this.payEnabled = payEnabled;
    }
}
