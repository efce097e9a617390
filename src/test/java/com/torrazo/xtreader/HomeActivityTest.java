/*
 * Checks two home-screen behaviours that need no server answer: a tab click brings its fragment to
 * the front and colours its tab label, and the back key closes the app only when pressed a second
 * time.
 */
package com.torrazo.xtreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrazo.xtreader.section.HomeActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends ServerTestCase {

    @Test
    public void tabClickBringsItsFragmentToTheFrontAndMarksItsButton() {
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        home.findViewById(R.id.ll_ranking).performClick();

        // The tab fragments share one parent, and the child drawn last is the one on top, so the
        // ranking fragment must be the parent's last child.
        ViewGroup stack = (ViewGroup) home.findViewById(R.id.frag_ranking).getParent();
        assertSame(home.findViewById(R.id.frag_ranking), stack.getChildAt(stack.getChildCount() - 1));
        int pressed = home.getResources().getColor(R.color.home_tab_text_p);
        // The ranking tab's label turns to the pressed colour, while the second tab's label keeps
        // the normal colour.
        assertEquals(pressed, ((TextView) home.findViewById(R.id.tv_tab_third)).getCurrentTextColor());
        assertEquals(home.getResources().getColor(R.color.home_tab_text_n),
                ((TextView) home.findViewById(R.id.tv_tab_sec)).getCurrentTextColor());
    }

    @Test
    public void backTwiceLeaves() {
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        // The first back press only shows a toast and keeps the activity open; the next press
        // finishes it.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }
}
