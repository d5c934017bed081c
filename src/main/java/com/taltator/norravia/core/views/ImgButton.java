/*
 * Compound view that inflates an image child and a text child into this LinearLayout and sets both
 * up from ImgButton XML attributes at construction. init applies text, size and color first, then
 * the image with its size and side margins, hiding the image when no source is given, and finally
 * the gravity mode. The public setters change the same properties later; the margin setters edit
 * the image's existing layout params in place and reapply them.
 */
package com.taltator.norravia.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.norravia.core.R;

/**
 * <pre>
 *     des   : 创建这个类的目的是为了在设置完字段后在LinearLayout中绘制出文字和图片
 * </pre>
 */
public class ImgButton extends LinearLayout {

    /**
     * Values accepted by setImgButtonGravity and the gravity attribute; any other value leaves
     * gravity as it was.
     */
    public static final int IMGBUTTON_CENTER = 0;
    public static final int IMGBUTTON_LEFT = 1;
    private ImageView mImageView;
    private TextView mTextView;

    public ImgButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 初始化控件 获取styleable
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        // Passing this as root attaches the inflated children to this layout, which is why both
        // views can be found right after.
        LayoutInflater.from(getContext()).inflate(R.layout.view_btn_with_img, this);

        mImageView = (ImageView) findViewById(R.id.view_img_btn_img);
        mTextView = (TextView) findViewById(R.id.view_img_btn_tx);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImgButton);

        /* 绘制文字 */
        String text = ta.getString(R.styleable.ImgButton_text);
        // getDimension returns pixels, matching the pixel unit used in setTextSize, so the
        // fallback 14 means 14 px, not 14 sp.
        float textSize = ta.getDimension(R.styleable.ImgButton_textSize, 14);
        int textColor = ta.getColor(R.styleable.ImgButton_textColor, 0xFFffffff);
        setText(text);
        setTextSize(textSize);
        setTextColor(textColor);

        /* 绘制图片 */
        int imgSrcId = ta.getResourceId(R.styleable.ImgButton_imgSrc, 0);
        // With no source the id is 0, which clears any drawable before the image is hidden below.
        setImage(imgSrcId);
        if (imgSrcId != 0) {
            float imgWidth = ta.getDimension(R.styleable.ImgButton_imgWidth, 0);
            float imgHeight = ta.getDimension(R.styleable.ImgButton_imgHeight, 0);
            float imgMarginLeft = ta.getDimension(R.styleable.ImgButton_imgLeft, 0);
            float imgMarginRight = ta.getDimension(R.styleable.ImgButton_imgRight, 0);
            LayoutParams layoutParams = (LayoutParams) mImageView.getLayoutParams();
            // Width and height default to 0, so a source given without imgWidth or imgHeight
            // yields a zero-sized image; fractional pixels are truncated by the int cast.
            layoutParams.width = (int) imgWidth;
            layoutParams.height = (int) imgHeight;
            // Top and bottom margins are reset to 0; only the side margins come from attributes.
            layoutParams.setMargins((int) imgMarginLeft, 0, (int) imgMarginRight, 0);
            setImageParams(layoutParams);
        } else {
            mImageView.setVisibility(View.GONE);
        }

        int gravity = ta.getInt(R.styleable.ImgButton_gravity, 0);
        setImgButtonGravity(gravity);

        /* 回收TypedArray */
        ta.recycle();
    }
    /**
     * 设置图像布局参数
     * @param layoutParams
     */
    public void setImageParams(ViewGroup.LayoutParams layoutParams) {
        mImageView.setLayoutParams(layoutParams);
    }
    /**
     * 设置图片
     * @param id
     */
    public void setImage(int id) {
        mImageView.setImageResource(id);
    }

    public void setImageLeft(int margin) {
        // The cast assumes the image's params are LinearLayout params, which holds while it is a
        // direct child of this layout; the other three margins are kept.
        LayoutParams layoutParams = (LayoutParams) mImageView.getLayoutParams();
        layoutParams.setMargins(margin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
        setImageParams(layoutParams);
    }

    public void setImageRight(int margin) {
        LayoutParams layoutParams = (LayoutParams) mImageView.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, margin, layoutParams.bottomMargin);
        setImageParams(layoutParams);
    }

    /**
     * 设置文字
     * @param text
     */
    public void setText(String text) {
        mTextView.setText(text);
    }

    /**
     * 设置字体大小
     * @param textSize
     */
    public void setTextSize(float textSize) {
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
    public TextView getTextView() {
        return mTextView;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public void setTextColor(int textColor) {
        mTextView.setTextColor(textColor);
    }

    public void setImgButtonGravity(int gravity) {
        if (gravity == IMGBUTTON_CENTER) {
            setGravity(Gravity.CENTER);
        } else if (gravity == IMGBUTTON_LEFT) {
            setGravity(Gravity.CENTER_VERTICAL);
            // Left mode also clears this layout's padding, while center mode keeps whatever
            // padding is set.
            setPadding(0, 0, 0, 0);
        }
    }
}
