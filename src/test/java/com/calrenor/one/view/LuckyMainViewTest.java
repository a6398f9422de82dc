/*
 * Checks that LuckyMainView writes into tv_rank a rank based on how many result numbers appear in
 * the lucky list. Order does not matter: six matches give "1st", four give "3rd" and two give "-".
 */
package com.calrenor.one.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.onestore.iap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LuckyMainViewTest {
    @Test
    public void rankFollowsTheMatchCount() {
        List<Integer> lucky = Arrays.asList(1, 12, 23, 34, 40, 45);
        assertEquals("1st", rank(lucky, Arrays.asList(45, 40, 34, 23, 12, 1)));
        assertEquals("3rd", rank(lucky, Arrays.asList(1, 12, 23, 34, 2, 3)));
        assertEquals("-", rank(lucky, Arrays.asList(1, 12, 2, 3, 4, 5)));
    }

    private static String rank(List<Integer> lucky, List<Integer> result) {
        // A new view is built for each case, so nothing carries over between ranks.
        LuckyMainView view = new LuckyMainView(RuntimeEnvironment.getApplication());
        view.setData(lucky, result);
        return ((TextView) view.findViewById(R.id.tv_rank)).getText().toString();
    }
}
