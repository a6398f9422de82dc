/*
 * Inflates the main screen layout into itself, finds its two content areas, three buttons and text
 * views, and attaches one click listener to each button. Each listener keeps a reference back to
 * this view so it can read the current userActionListener when clicked. setData builds a
 * lucky-number row and a result row, appends them to their areas and fills both from the given
 * lists.
 */
package com.calrenor.one.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.onestore.iap.R;

import java.util.List;

public class LuckyMainView extends LinearLayout {

    /**
     * Package-private so the click listener classes in this package can read it; stays null until
     * setUserActionListener is called.
     */
    UserActionListener userActionListener = null;

    private LinearLayout resultArea;
    private LinearLayout luckyArea;
    private Button settingButton;
    private Button buyButton;
    private RelativeLayout generateButton;
    private TextView generateNumberKoText;
    private TextView generateNumberEnText;
    private TextView gameCoinText;
    /**
     * Both row fields are assigned only in setData, so they are null until its first call and then
     * point to the most recent rows.
     */
    private LuckyNumberView luckyNumberView;
    private ResultNumberView resultNumberView;

    public LuckyMainView(Context context) {
        super(context);
        initView(context);
    }

    public LuckyMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public LuckyMainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot set to true, the layout's children are added under this LinearLayout,
        // so the lookups below search this view's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_lucky_main, this, true);
        resultArea = view.findViewById(R.id.ll_result_area);
        luckyArea = view.findViewById(R.id.ll_lucky_area);
        settingButton = view.findViewById(R.id.btn_go_setting);
        buyButton = view.findViewById(R.id.btn_go_buy);
        generateButton = view.findViewById(R.id.btn_generate_number);
        generateNumberKoText = view.findViewById(R.id.tv_generate_number_ko);
        generateNumberEnText = view.findViewById(R.id.tv_generate_number_en);
        gameCoinText = view.findViewById(R.id.tv_game_coin);

        settingButton.setOnClickListener(new SettingClickListener(this));
        buyButton.setOnClickListener(new BuyClickListener(this));
        generateButton.setOnClickListener(new GenerateClickListener(this));

    }

    /**
     * Each call adds new rows rather than replacing old ones, so two calls leave two rows in each
     * area. Both lists must hold at most six entries. The lucky list is also passed to the result
     * row so that it can mark matching numbers.
     */
    public void setData(List<Integer> luckyNumbers, List<Integer> resultNumbers) {
        luckyNumberView = new LuckyNumberView(getContext());
        resultNumberView = new ResultNumberView(getContext());
        luckyArea.addView(luckyNumberView);
        resultArea.addView(resultNumberView);
        luckyNumberView.setData(luckyNumbers);
        resultNumberView.setData(luckyNumbers, resultNumbers);
    }


    /**
     * Declares no methods, so any implementation, including a lambda-free empty class, satisfies
     * it.
     */
    public interface UserActionListener {

    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setUserActionListener(UserActionListener listener) { this.userActionListener = listener;  }
}
