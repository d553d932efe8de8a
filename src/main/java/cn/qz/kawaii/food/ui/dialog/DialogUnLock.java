/*
 * Shows an unlock prompt with a coin button, an ad button, a close button, a rounded preview image
 * and a price drawn as digit pictures. Callers set it up through chained setters and then call
 * show(). onCreate reads those fields once, so values set after the first show do not reach the
 * views. Every button dismisses the dialog and passes its view to one caller listener, which tells
 * them apart by view id. show() is rate-limited by a static timestamp that all instances share.
 */
package cn.qz.kawaii.food.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qz.kawaii.food.R;
import cn.qz.kawaii.food.base.densityview.DDialog;
import cn.qz.kawaii.food.ui.view.ZQImageViewRoundOval;
import cn.qz.kawaii.food.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DialogUnLock extends DDialog implements View.OnClickListener {
    /**
     * Time of the last accepted show() across every instance, since it is static; starting at 0
     * lets the first call through.
     */
    private static long preClickShow = 0;
    private View.OnClickListener onClickListener;
    private ImageView unlock_coin;
    private ImageView unlock_ads;
    /**
     * Boxed flags that onCreate and initFormatScore unbox automatically, so setting either to null
     * makes onCreate throw.
     */
    private Boolean adsDis=false,coinDis=false;
    private ImageView close;
    private ZQImageViewRoundOval res;
    private TextView price;
    private Bitmap bitmap = null;
    private String bitmapFileName = null;
    /**
     * Amount shown after a leading minus sign; the default of 0 is drawn as "-0".
     */
    private int prise = 0;

    public DialogUnLock(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    /**
     * Sets both disable flags at once; like the other setters, it only takes effect if called
     * before the dialog is first shown.
     */
    public DialogUnLock setCoinAdsDis(Boolean coin, Boolean ads){
        coinDis=coin;
        adsDis=ads;
        return this;
    }
    public void setCoinDis(Boolean b){
        coinDis=b;
    }
    public void setAdsDis(Boolean b){
        adsDis=b;
    }

    public DialogUnLock(Context context,Bitmap bitmap) {
        this(context);
        setResBitmap(bitmap);
    }

    public DialogUnLock(Context context,String bitmapFileName) {
        this(context);
        setResBitmapFileName(bitmapFileName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_unlock);

        unlock_coin = findViewById(R.id.unlock_coin);
        unlock_coin.setOnClickListener(this);

        unlock_ads = findViewById(R.id.unlock_ads);
        unlock_ads.setOnClickListener(this);
        close = findViewById(R.id.close);
        close.setOnClickListener(this);

        res = findViewById(R.id.res);
        price = findViewById(R.id.price);

        // A disabled button gets its greyed picture and stops taking clicks, so the listener never
        // receives that view.
        if(coinDis){
            unlock_coin.setImageResource(R.mipmap.dialog_unlock_btn_coin_dis);
            unlock_coin.setEnabled(false);
        }
        if(adsDis){
            unlock_ads.setImageResource(R.mipmap.dialog_unlock_btn_ads_dis);
            unlock_ads.setEnabled(false);
        }


        // Builds the text from prise, so setPrice must come before show; a price of 25 becomes
        // "-25".
        initFormatScore("-"+prise ,price);

        res.setType(ZQImageViewRoundOval.TYPE_ROUND);
        res.setRoundRadius(20);

        if (bitmap != null) {
            res.setImageBitmap(bitmap);
        }
        // The file name is applied after any bitmap, so when both are set the file-name load is
        // the last one requested for the view.
        if (!TextUtils.isEmpty(bitmapFileName)) {
            Utils.DisplayImage(bitmapFileName, res);
        }
        setBgTrans();
    }

    @Override
    public void onClick(View v) {
        // Every button, close included, dismisses first and then forwards the clicked view.
        dismiss();
        if (onClickListener != null)
            onClickListener.onClick(v);
    }

    public DialogUnLock setResBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }
    public DialogUnLock setResBitmapFileName(String bitmapFileName) {
        this.bitmapFileName = bitmapFileName;
        return this;
    }

    /**
     * Stores the amount; initFormatScore prefixes it with a minus, so a negative value shows two
     * minus pictures.
     */
    public DialogUnLock setPrice(int price) {
        this.prise = price;
        return this;
    }
    public DialogUnLock setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    private void setBgTrans() {
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setAttributes(lp);
    }

    @Override
    public void show() {
        long cTime = System.currentTimeMillis();
        // Calls within 1000 ms of the last accepted show are dropped without notice: shows at 0
        // and 600 ms give one dialog, and one at 1200 ms opens again because 1200 - 0 > 1000.
        if (cTime - preClickShow > 1000) {
            preClickShow = cTime;
            super.show();
        }
    }

    /**
     * Puts an ImageSpan of the matching picture over each minus sign and digit of text, then sets
     * the result on bt. For "-25", "-" at 0 gets the minus picture, and "2" at 1 and "5" at 2 get
     * their digits; characters not in code keep plain text. When coinDis is true, the digital2
     * pictures are used instead.
     */
    private void initFormatScore(CharSequence text,TextView  bt) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        String code[] = new String[]{"-", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",};
        int emojiResIds[];//参数1的索引要于参数具体的表情的索引相同
        emojiResIds = new int[]{
                R.mipmap.dialog_unlock_digital_minus,
                R.mipmap.dialog_unlock_digital_0,
                R.mipmap.dialog_unlock_digital_1,
                R.mipmap.dialog_unlock_digital_2,
                R.mipmap.dialog_unlock_digital_3,
                R.mipmap.dialog_unlock_digital_4,
                R.mipmap.dialog_unlock_digital_5,
                R.mipmap.dialog_unlock_digital_6,
                R.mipmap.dialog_unlock_digital_7,
                R.mipmap.dialog_unlock_digital_8,
                R.mipmap.dialog_unlock_digital_9,
        };
        if(coinDis) {
            emojiResIds = new int[]{
                    R.mipmap.dialog_unlock_digital2_minus,
                    R.mipmap.dialog_unlock_digital2_0,
                    R.mipmap.dialog_unlock_digital2_1,
                    R.mipmap.dialog_unlock_digital2_2,
                    R.mipmap.dialog_unlock_digital2_3,
                    R.mipmap.dialog_unlock_digital2_4,
                    R.mipmap.dialog_unlock_digital2_5,
                    R.mipmap.dialog_unlock_digital2_6,
                    R.mipmap.dialog_unlock_digital2_7,
                    R.mipmap.dialog_unlock_digital2_8,
                    R.mipmap.dialog_unlock_digital2_9,
            };
        }

        for (int i = 0; i < code.length; i++) {
            // Each pattern is one literal character, so every match covers exactly one character
            // and no two spans overlap.
            Matcher matcher = Pattern.compile(code[i]).matcher(text);
            while (matcher.find()) {
                ImageSpan span = new ImageSpan(getContext(), emojiResIds[i]);
                builder.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        bt.setText(builder);
    }
}
