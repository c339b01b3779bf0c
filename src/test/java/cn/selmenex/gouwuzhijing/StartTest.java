/*
 * Starts the activity and waits in two stages: first for the home requests, then for a seeded
 * merchant name to appear on screen. It saves the screenshot and prints the texts before either
 * assertion runs, so a failing run still leaves both behind.
 */
package cn.selmenex.gouwuzhijing;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.selmenex.gouwuzhijing.activity.MainActivity_;

import static org.junit.Assert.assertTrue;

/**
 * The start: launches the launcher MainActivity_ against the mall server stand-in, idles until the
 * home tab's requests are answered, saves the screen to target/start.png and prints the texts
 * shown. Run it with: mvn -B test -Dtest=StartTest
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends AppTestBase {

    /**
     * The first wait is given these endpoints, and its result tells whether they were answered
     * within the time given.
     */
    private static final String[] HOME_REQUESTS = {
            "front/sys/init.jhtml",
            "front/commodity/listRecommBusinessPage.jhtml",
            "front/commodity/listActivity.jhtml",
            "front/commodity/listCategory.jhtml",
            "front/commodity/listBusinessToday.jhtml",
            "front/message/getNewMsgNumber.jhtml",
    };

    @Test
    public void start() throws Exception {
        final MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // The result is kept rather than asserted at once, so the screenshot below is taken even
        // when a request goes unanswered.
        boolean answered = idleUntilAnswered(20000, HOME_REQUESTS);

        final List<String> merchants = new ArrayList<>();
        // The expected names come from the server's seed data (its businesses array), so the check
        // needs no fixed merchant names.
        for (JsonElement b : server.seed().getAsJsonArray("businesses"))
            merchants.add(b.getAsJsonObject().get("business_name").getAsString());
        // No result is taken from this wait; the second assertion repeats the lookup, so a timeout
        // shows up only there.
        idleUntil(() -> shownMerchant(activity, merchants) != null, 10000);

        File png = saveScreenshot(activity, "target/start.png");
        List<String> texts = screenTexts(activity);
        System.out.println("Requests answered: " + server.requests());
        System.out.println("Screenshot: " + png.getAbsolutePath());
        System.out.println("Texts on screen:");
        for (String t : texts) System.out.println("  " + t);

        assertTrue("home requests answered: " + server.requests(), answered);
        assertTrue("a merchant from seed.json on the home tab: " + texts, shownMerchant(activity, merchants) != null);
    }

    private static String shownMerchant(MainActivity_ activity, List<String> merchants) {
        // Gives the first screen text, in screenTexts order, that exactly equals a seeded name, or
        // null when none does.
        for (String t : screenTexts(activity)) if (merchants.contains(t)) return t;
        return null;
    }
}
