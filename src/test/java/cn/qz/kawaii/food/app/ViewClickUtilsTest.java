package cn.qz.kawaii.food.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.Button;

import cn.qz.kawaii.food.AppTest;

import org.junit.Test;

/** The reflection that DensityHelper.noDouble uses to take a view's click listener and put it back. */
public class ViewClickUtilsTest extends AppTest {

    @Test
    public void readsClearsAndSetsListenersAndFieldsDeclaredOnSuperclasses() {
        ViewClickUtils utils = new ViewClickUtils();
        Button button = new Button(app);
        View.OnClickListener click = v -> { };
        button.setOnClickListener(click);

        assertSame(click, utils.getOnClickListener(button));
        utils.removeOnClickListener(button);
        assertFalse(button.hasOnClickListeners());

        // mTag is declared on View, two classes above Button.
        utils.setFieldValue(button, "mTag", "tag");
        assertEquals("tag", button.getTag());
        assertEquals("tag", utils.getFieldValue(button, "mTag"));
        assertNull(utils.getFieldValue(button, "noSuchField"));
    }
}
