package cn.selmenex.ben.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    @Test
    public void aNewMessageReplacesTheSharedToastsText() {
        ToastUtils.showToast(RuntimeEnvironment.getApplication(), "第一条");
        ToastUtils.showToast(RuntimeEnvironment.getApplication(), "第二条");
        assertEquals("第二条", ToastUtils.superToast.getText().toString());
    }
}
