/*
 * Checks the help list, article, about-us and feedback screens against the shop server's data and
 * against faults it is told to return. A help row carries an article_id, and ArticleActivity loads
 * that article into its WebView as text/html; loadedHtml polls the WebView's shadow until data
 * arrives. The failure tests register faults on given API paths before starting the screens, then
 * compare the toast or check that nothing was filled. row forces a measure and layout so view
 * holders exist before they are read.
 */
package com.zensaza.hym.haoyoumai.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zensaza.hym.haoyoumai.AppTestCase;
import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.AboutusActivity;
import com.zensaza.hym.haoyoumai.activity.ArticleActivity;
import com.zensaza.hym.haoyoumai.activity.HelpActivity;
import com.zensaza.hym.haoyoumai.activity.RegisterActivity;
import com.zensaza.hym.haoyoumai.activity.SuggestionActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import shopserver.ShopServer;

import java.util.concurrent.Callable;

/** Help list, article, about us, feedback. */
public class InfoTest extends AppTestCase {

    @Test
    public void helpListsTheQuestionsAndARowOpensItsArticle() throws Exception {
        final HelpActivity help = start(HelpActivity.class);
        final RecyclerView list = (RecyclerView) help.findViewById(R.id.questions_recyclerviewId);
        // Six questions are expected; row 1 is the second question, whose article_id is 12.
        waitForItems(list, 6);
        View row = row(list, 1);
        assertEquals("采购商类型有什么区别？", ((TextView) row.findViewById(R.id.itemHelp_titleId)).getText().toString());
        // The sixth and last row hides its divider.
        assertEquals(View.GONE, row(list, 5).findViewById(R.id.itemHelp_divideId).getVisibility());
        row.performClick();

        Intent next = shadowOf(help).getNextStartedActivity();
        assertEquals("12", next.getStringExtra("article_id"));
        // The captured intent is used to start the article screen directly, since the help
        // screen's start was only recorded.
        ArticleActivity article = start(ArticleActivity.class, next);
        assertTrue(visibleTexts(article.getWindow().getDecorView()).contains("采购商类型有什么区别？"));
        assertTrue(loadedHtml(article).startsWith("<h3>采购商类型</h3><p>大采购商可在产地采购下单"));
    }

    @Test
    public void theTermsLinkOnRegistrationOpensArticle19() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        register.findViewById(R.id.register_article).performClick();
        ArticleActivity terms = (ArticleActivity) follow(register);
        assertTrue(visibleTexts(terms.getWindow().getDecorView()).contains("示例商城服务条款"));
        assertTrue(loadedHtml(terms).startsWith("<h2>用户注册协议</h2>"));
    }

    @Test
    public void anUnknownArticleShowsTheServersMessage() throws Exception {
        // Article 99 is not on the server, and the server's message reaches the user as a toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class).putExtra("article_id", "99");
        final ArticleActivity article = start(ArticleActivity.class, intent);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "文章不存在".equals(lastToast());
            }
        });
        assertTrue(visibleTexts(article.getWindow().getDecorView()).contains("常见问题")); // title when none given
        // No HTML is ever loaded into the WebView.
        assertNull(shadowOf((WebView) article.findViewById(R.id.article_webviewId)).getLastLoadDataWithBaseURL());
    }

    @Test
    public void aboutUsShowsTheVersionTheCompanyAndTheCustomerPhone() throws Exception {
        AboutusActivity about = start(AboutusActivity.class);
        waitForText(about, "Copyright©2017-2030  广州好货网络科技有限公司");
        assertEquals("400-800-1234", ((TextView) about.findViewById(R.id.aboutus_phoneId)).getText().toString());
        assertEquals("1.6.1", ((TextView) about.findViewById(R.id.aboutus_appVersionId)).getText().toString());
    }

    @Test
    public void feedbackCountsDownChecksContentAndPhoneThenIsStoredAndCloses() throws Exception {
        final SuggestionActivity feedback = start(SuggestionActivity.class);
        TextView left = (TextView) feedback.findViewById(R.id.suggestion_leftTvId);
        // The counter starts at 200 and drops by the content's length: the eight-character text
        // leaves 192.
        assertEquals("还能输入200字", left.getText().toString());

        // Checks run in order: content, then a phone, then its format; each failing submit only
        // shows a toast.
        submit(feedback);
        assertEquals("请输入反馈内容", lastToast());
        type(feedback, R.id.suggestion_contentEtId, "希望增加夜间配送");
        assertEquals("还能输入192字", left.getText().toString());
        submit(feedback);
        assertEquals("请输入手机号", lastToast());
        // Ten digits fail the format check, and the eleven-digit number below passes.
        type(feedback, R.id.suggestion_phoneEtId, "1380000000");
        submit(feedback);
        assertEquals("请输入正确的手机号", lastToast());
        assertFalse(feedback.isFinishing());

        type(feedback, R.id.suggestion_phoneEtId, "13800000001");
        submit(feedback);
        // The screen closes once the feedback is stored; finishing is polled because the reply
        // arrives later.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return feedback.isFinishing();
            }
        });
        assertEquals("提交成功，感谢您的反馈", lastToast());
    }

    // ---- helpers ----

    private static String loadedHtml(Activity article) throws Exception {
        // Polls until loadDataWithBaseURL has been called, then checks the MIME type and returns
        // the HTML.
        final ShadowWebView web = shadowOf((WebView) article.findViewById(R.id.article_webviewId));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return web.getLastLoadDataWithBaseURL() != null;
            }
        });
        assertEquals("text/html", web.getLastLoadDataWithBaseURL().mimeType);
        return web.getLastLoadDataWithBaseURL().data;
    }

    private static View row(RecyclerView list, int position) {
        // Pending main-looper work runs first so the adapter has its items; an exact 1080x1920
        // measure and layout then makes the RecyclerView bind holders, since
        // findViewHolderForAdapterPosition finds only bound positions.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static void submit(Activity a) {
        a.findViewById(R.id.suggestion_commitBtnId).performClick();
        // The looper is idled after the click so the toast or request the click posts is handled
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The question list or the article does not come (a failed call): the user is told. */
    @Test
    public void aFailedListOrArticleIsTold() throws Exception {
        // Both help API paths answer 502 with an HTML body; each screen must show the network
        // toast.
        ShopServer.fault("Article/common_question", 502, "<html>Bad gateway</html>");
        ShopServer.fault("Article/common_question_detail", 502, "<html>Bad gateway</html>");
        start(HelpActivity.class);
        settle();
        assertEquals("网络不可用，请检查网络", lastToast());
        // Resetting the toasts keeps the help screen's toast from passing the article check.
        org.robolectric.shadows.ShadowToast.reset();
        // The article screen starts without extras.
        start(ArticleActivity.class);
        settle();
        assertEquals("网络不可用，请检查网络", lastToast());
    }

    /** A gateway's page instead of the answer leaves the screens empty. */
    @Test
    public void nonJsonAnswersLeaveTheScreensEmpty() throws Exception {
        // The status is 200 but each body is HTML, so the list, the WebView and the phone field
        // all stay empty.
        for (String call : new String[]{"Article/common_question", "Article/common_question_detail", "Article/about_us"}) {
            ShopServer.fault(call, 200, "<html>Bad gateway</html>");
        }
        HelpActivity help = start(HelpActivity.class);
        ArticleActivity article = start(ArticleActivity.class);
        AboutusActivity about = start(AboutusActivity.class);
        settle();
        assertEquals(0, ((RecyclerView) help.findViewById(R.id.questions_recyclerviewId)).getAdapter().getItemCount());
        assertNull(shadowOf((WebView) article.findViewById(R.id.article_webviewId)).getLastLoadDataWithBaseURL());
        assertEquals("", ((TextView) about.findViewById(R.id.aboutus_phoneId)).getText().toString());
    }
}
