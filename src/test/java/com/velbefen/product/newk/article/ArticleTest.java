/*
 * Exercises a column's articles with Robolectric on top of ContentTestBase. The owner signs in,
 * creates a column through the API and reaches its management screen from the "my" tab; articles
 * are written, opened, voted on and commented on from there. Assertions cover both the screens and
 * the rows the backend Store holds. Signing in as a second user with no column drives the server's
 * refusal path, and holding the lock on Store.class keeps the server from answering while taps
 * reach a screen that has not loaded yet.
 */
package com.velbefen.product.newk.article;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velbefen.product.newk.R;
import com.velbefen.product.newk.backend.Store;
import com.velbefen.product.newk.common.Constant;
import com.velbefen.product.newk.common.sqlite.util.OrgDataUtil;
import com.velbefen.product.newk.cycle.ContentTestBase;
import com.velbefen.product.newk.ui.MainActivity;
import com.velbefen.product.newk.ui.article.ArticleCreateActivity;
import com.velbefen.product.newk.ui.article.ArticleDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ArticleTest extends ContentTestBase {

    /** From the "my" tab to the column's management screen, as its owner goes there. */
    static Activity openColumnManager(String phone) {
        // Signing in first makes the column created by the next call belong to this phone.
        signIn(phone);
        call(api().addMyOrg(params("name", "三体读书会", "type", 2, "title", "一起读科幻")));
        MainActivity main = openMain();
        click(main, R.id.atv_tab_my);
        // The "my" tab loads the user's column into local data; the manager button is only tapped
        // once its id has arrived.
        await(() -> OrgDataUtil.getMyOrg().getId() > 0);
        main.findViewById(R.id.atv_org_manager).performClick();
        return next(main);
    }

    @Test
    public void writeArticleThenReadItWithUpVoteAndComment() {
        Activity manager = openColumnManager("13900000011");
        click(manager, R.id.ll_publish_article);
        ArticleCreateActivity create = (ArticleCreateActivity) next(manager);
        // The count covers the text without tags: 再读三体 (4) plus 黑暗森林 (4) gives "8 字", and the same
        // tag-free text is stored as faceContent.
        typeRich(create, "<h3>再读三体</h3><p>黑暗森林</p>");
        await(() -> text(create, R.id.atv_words_num).equals("8 字"));
        click(create, R.id.atv_right);
        // Publishing asks for a confirmation first.
        choose("确定");
        await(create::isFinishing);
        // sourceType 1 picks out the article written on this screen.
        JSONObject stored = Store.first("article", a -> a.getIntValue("sourceType") == 1);
        assertEquals("<h3>再读三体</h3><p>黑暗森林</p>", stored.getString("content"));
        assertEquals("再读三体黑暗森林", stored.getString("faceContent"));

        // The column's article list opens it.
        ArticleDetailActivity.startActivity(manager, stored.getLongValue("id"), Constant.CYCLE_ARTICLE_TYPE_COLUMN);
        ArticleDetailActivity detail = (ArticleDetailActivity) next(manager);
        await(() -> text(detail, R.id.atv_author_name).equals("三体读书会"));
        // One opening of the detail screen counts as one read.
        assertEquals(1, stored.getIntValue("readNum"));

        click(detail, R.id.cb_up_vote);
        await(() -> text(detail, R.id.cb_up_vote).equals("已赞 1"));
        // The up vote is stored as one vote row tied to the article id, and the button's label
        // shows the count.
        assertEquals(1, Store.count("vote", v -> v.getLongValue("articleId") == stored.getLongValue("id")));

        // A comment of only whitespace is refused with a toast and nothing is sent.
        comment(detail, " ");
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        comment(detail, "想象力惊人");
        RecyclerView comments = detail.findViewById(R.id.recyclerView);
        await(() -> comments.getAdapter().getItemCount() == 1);
        View first = row(comments, 0);
        assertEquals("想象力惊人", ((TextView) first.findViewById(R.id.atv_article_comment_content)).getText().toString());
        first.findViewById(R.id.rb_comment_up_vote).performClick();
        // A comment's vote is told apart from the article's vote by a set commentId.
        await(() -> Store.count("vote", v -> v.getLongValue("commentId") > 0) == 1);
        await(() -> ((TextView) row(comments, 0).findViewById(R.id.rb_comment_up_vote)).getText().toString().equals("1"));

        // Sharing: no share app is installed on this phone.
        click(detail, R.id.iv_article_more);
        // With no app to take the share, the choice ends in a failure toast and the forward count
        // stays at 0.
        choose("微信");
        await(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("转发 0", text(detail, R.id.atv_forward));
    }

    @Test
    public void emptyArticleEmptyCommentAndNoColumnAreRefused() {
        Activity manager = openColumnManager("13900000012");
        click(manager, R.id.ll_publish_article);
        ArticleCreateActivity create = (ArticleCreateActivity) next(manager);
        // Whitespace-only content is refused on the device before any confirmation, and the screen
        // stays open.
        typeRich(create, "   ");
        click(create, R.id.atv_right);
        assertEquals("文章内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());

        // Without a column of one's own the server refuses the article and the screen says why.
        signIn("13900000013");
        // The session now belongs to a user without a column; the create screen is started from
        // the old manager screen.
        ArticleCreateActivity.startActivity(manager);
        ArticleCreateActivity other = (ArticleCreateActivity) next(manager);
        typeRich(other, "<p>随笔</p>");
        click(other, R.id.atv_right);
        choose("确定");
        // The refusal arrives in a dialog; find looks through its view tree for the message.
        await(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "栏目不存在") != null);
        // Dismissing that dialog also closes the create screen, and no article is stored.
        choose("OK");
        assertTrue(other.isFinishing());
        assertEquals(0, Store.count("article", a -> true));
    }

    @Test
    public void tapsBeforeTheArticleArrivesAreIgnored() {
        Activity manager = openColumnManager("13900000014");
        // Saves an article straight through the API under the local column's id; the answer is the
        // new id, read through String.valueOf whatever its type.
        long id = Long.parseLong(String.valueOf(call(api().saveArticle(params("columnId", OrgDataUtil.getMyOrg().getId(), "content", "<p>黑暗森林</p>")))));
        ArticleDetailActivity.startActivity(manager, id, Constant.CYCLE_ARTICLE_TYPE_COLUMN);
        ArticleDetailActivity detail;
        // While this thread holds the lock the server cannot answer, so the up vote and the author
        // tap land on a screen with no article yet; both are ignored and no vote exists once the
        // article shows.
        synchronized (Store.class) { // the server answers only after these taps
            detail = (ArticleDetailActivity) next(manager);
            click(detail, R.id.cb_up_vote);
            click(detail, R.id.iv_author_header);
        }
        await(() -> text(detail, R.id.atv_author_name).equals("三体读书会"));
        assertEquals(0, Store.count("vote", v -> true));
    }

    @Test
    public void refusedArticleIsKeptAsDraft() {
        Activity manager = openColumnManager("13900000015");
        // The second user has no column, so publishing is refused as in the test above.
        signIn("13900000016");
        ArticleCreateActivity.startActivity(manager);
        ArticleCreateActivity create = (ArticleCreateActivity) next(manager);
        typeRich(create, "<p>随笔</p>");
        click(create, R.id.atv_right);
        choose("确定");
        await(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "栏目不存在") != null);
        choose("OK");
        ArticleCreateActivity.startActivity(manager);
        ArticleCreateActivity again = (ArticleCreateActivity) next(manager);
        // After the refusal the next create screen opens with the text kept as a draft: 随笔 is 2
        // characters, so "2 字".
        assertEquals("2 字", text(again, R.id.atv_words_num));
    }
}
