/*
 * Shows a row of up to six result numbers as balls and a rank label. setData draws each result
 * ball with a plain background chosen by range. It swaps that background for the outlined variant
 * when the number also appears in the lucky list. It then turns the total count of matches into
 * one of four rank labels or "-".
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

public class ResultNumberView extends LinearLayout {

    /**
     * Shows the rank that setData derives from the number of matches.
     */
    private TextView rankText;
    private ImageView[] ballImages;
    private TextView[] numberTexts;

    public ResultNumberView(Context context) {
        super(context);
        initView(context);
    }

    public ResultNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public ResultNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_result_ball, this, true);
        rankText = view.findViewById(R.id.tv_rank);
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
     * resultNumbers must hold at most six entries, or indexing throws
     * ArrayIndexOutOfBoundsException. The whole lucky list is scanned once for each result number.
     */
    public void setData(List<Integer> luckyNumbers, List<Integer> resultNumbers) {
        // Counts one for every pairing of a result number with an equal lucky number.
        int hitCount = 0;

        for(int i = 0; i < resultNumbers.size(); i++) {
            // TextView 세팅
            numberTexts[i].setText(Integer.toString(resultNumbers.get(i)));
            // Image 세팅
            int num = resultNumbers.get(i);
            // The plain background is set first so that unmatched balls keep it; a match below
            // overwrites it with the outlined variant of the same range.
            ballImages[i].setBackgroundResource(num <= 10 ? R.drawable.ball_1 : (num <= 20 ? R.drawable.ball_10 : (num <= 30 ? R.drawable.ball_20 : (num <= 40 ? R.drawable.ball_30 : R.drawable.ball_40) ) ) );
            // Duplicate values in the lucky list each count, so one result position can add more
            // than one hit. A total above six falls to the default label.
            for(Integer luckyNumber : luckyNumbers) {
                if(luckyNumber == resultNumbers.get(i)) {
                    hitCount++;
                    ballImages[i].setBackgroundResource(num <= 10 ? R.drawable.ball_1_line : (num <= 20 ? R.drawable.ball_10_line : (num <= 30 ? R.drawable.ball_20_line : (num <= 40 ? R.drawable.ball_30_line : R.drawable.ball_40_line) ) ) );
                }
            }
        }

        // Example: lucky 3, 11, 22, 33, 40, 45 and result 3, 11, 22, 33, 1, 2 give four hits, so
        // the label is "3rd". Zero to two hits show "-".
        switch (hitCount) {
            case 6:
                // 1st
                rankText.setText("1st");
                break;
            case 5:
                // 2nd
                rankText.setText("2nd");
                break;
            case 4:
                // 3rd
                rankText.setText("3rd");
                break;
            case 3:
                // 4th
                rankText.setText("4th");
                break;
            default:
                rankText.setText("-");
                break;
        }
    }
}
