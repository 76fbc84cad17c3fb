package com.cyvorio.rc.modules.main;

import static com.cyvorio.rc.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.cyvorio.rc.MainActivity;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.xutils.WebUtils;
import com.cyvorio.rc.modules.homework.exam.ExamResultFragment;
import com.cyvorio.rc.modules.login.SelectLoginRegistFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The web screen: a link handed to the main module (RootModule) opens WebFragment on the page, a
 * hybird://method/ link on that page runs the web screen's action with its parameters, and a
 * hybird link handed to the main module runs RootModule's own action with its parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pageOpensThroughTheMainModuleAndItsHybirdLinksRun() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A new user's splash gives way to the login/register choice first.
        waitUntil(() -> activity.getTopFragment() instanceof SelectLoginRegistFragment);
        File page = folder.newFile("cards.html");
        Files.write(page.toPath(), ("<html><body><a href=\"hybird://method/setCardCount?cardCount=7\">7</a>"
                + "<a href=\"" + folder.getRoot().toURI() + "more.html\">more</a></body></html>").getBytes(StandardCharsets.UTF_8));
        String pageUrl = page.toURI().toString();

        WebUtils.openHybirdUrlInMain((BaseUIFragment) activity.getTopFragment(), pageUrl);
        shadowOf(Looper.getMainLooper()).idle();
        WebFragment web = (WebFragment) activity.getTopFragment();
        assertTrue(web.isAdded());
        // Robolectric's WebView takes no frame (WebView.setFrame goes to its provider, which does
        // nothing here): the page is the screen's web view, measured to the room below the title bar.
        WebView webView = web.mWebView;
        waitUntil(() -> webView.getMeasuredHeight() > 0);
        assertEquals(web.getView().getHeight() - web.getTitleBar().getHeight(), webView.getMeasuredHeight());
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(pageUrl));

        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(
                new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
        assertTrue(link.find());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1)));
        assertEquals(7, ((CardService) activity.getSystemService("com.cyvorio.card")).getStudyCard());
        // An ordinary link is no call: the web view loads it.
        assertTrue(link.find());
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1)));

        WebUtils.openHybirdUrlInMain(web, "hybird://method/openExamResult?examId=E%201&subject=2");
        // Taken before its load runs: without a server the load fails and the page closes.
        ExamResultFragment exam = (ExamResultFragment) activity.getTopFragment();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("E 1", exam.getArguments().getString("bundle_args_homeworkId"));
        assertEquals(2, exam.getArguments().getInt("subjectType"));
        // Its load ends here, not in the next test.
        for (int i = 0; i < 250 && exam.isLoading(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
