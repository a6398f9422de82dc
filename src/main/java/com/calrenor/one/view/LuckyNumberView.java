/*
 * Shows up to six numbers as colored balls. initView inflates the ball layout and stores six image
 * and text pairs in two parallel arrays, with indices 0 to 5 following first to sixth. setData
 * fills pair i from list element i, choosing the ball background by the number's range and writing
 * the number as text.
 */
package com.calrenor.one.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.onestore.iap.R;

import java.util.List;

public class LuckyNumberView extends LinearLayout {

    /**
     * Parallel arrays of length six: index i of ballImages and index i of numberTexts together
     * form one ball.
     */
    private ImageView[] ballImages;
    private TextView[] numberTexts;

    public LuckyNumberView(Context context) {
        super(context);
        initView(context);
    }

    public LuckyNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public LuckyNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_lucky_ball, this, true);
        ballImages = new ImageView[6];
        ballImages[0] = view.findViewById(R.id.iv_first_number);
        ballImages[1] = view.findViewById(R.id.iv_second_number);
        ballImages[2] = view.findViewById(R.id.iv_third_number);
        ballImages[3] = view.findViewById(R.id.iv_fourth_number);
        ballImages[4] = view.findViewById(R.id.iv_fifth_number);
        ballImages[5] = view.findViewById(R.id.iv_sixth_number);

        numberTexts = new TextView[6];
        numberTexts[0] = view.findViewById(R.id.tv_first_number);
        numberTexts[1] = view.findViewById(R.id.tv_second_number);
        numberTexts[2] = view.findViewById(R.id.tv_third_number);
        numberTexts[3] = view.findViewById(R.id.tv_fourth_number);
        numberTexts[4] = view.findViewById(R.id.tv_fifth_number);
        numberTexts[5] = view.findViewById(R.id.tv_sixth_number);
    }

    /**
     * A list longer than six throws ArrayIndexOutOfBoundsException at index 6. A shorter list
     * leaves the remaining balls untouched, and an empty list changes nothing. A null element
     * throws NullPointerException when it is unboxed to int.
     */
    public void setData(List<Integer> luckyNumbers) {
        for(int i = 0; i < luckyNumbers.size(); i++) {
            // ImageView 세팅
            int num = luckyNumbers.get(i);
            // Upper bounds are inclusive: 10 gives ball_1, 11 gives ball_10, 25 gives ball_20, 40
            // gives ball_30, and 41 or more gives ball_40. Zero and negative values fall into the
            // first range.
            ballImages[i].setBackgroundResource(num <= 10 ? R.drawable.ball_1 : (num <= 20 ? R.drawable.ball_10 : (num <= 30 ? R.drawable.ball_20 : (num <= 40 ? R.drawable.ball_30 : R.drawable.ball_40) ) ) );
            // TextView 세팅
            numberTexts[i].setText(Integer.toString(luckyNumbers.get(i)));
        }
    }
}
