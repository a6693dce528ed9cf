/*
 * Robolectric tests drive the learning-content screens against the test server from AppTest,
 * starting each screen with the intent extras its caller would pass. Skill articles are fetched
 * through LearningAccess with a main-looper handler, then opened in the article screen's WebView.
 * Special practice leads through an exam point to the intent for its related questions, and the
 * traffic-sign chain runs from categories to a list to one sign. The error-report screen is
 * exercised from type choice and screenshots through to the feedback JSON the server stored. The
 * helpers find views by exact text and wait for asynchronously filled lists before tapping rows.
 */
package com.dralatec.students.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dralatec.students.AppTest;
import com.dralatec.students.R;
import com.dralatec.students.access.learning.LearningAccess;
import com.dralatec.students.bean.learning.DrivingSkillsBean;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.learning.LettersDetailActivity;
import com.dralatec.students.ui.learning.questions.ErrorCorrectionActivity;
import com.dralatec.students.ui.learning.questions.SequenceLearnActivity;
import com.dralatec.students.ui.learning.special.ExaminationSiteDetailActivity;
import com.dralatec.students.ui.learning.special.MarkDetailsActivity;
import com.dralatec.students.ui.learning.special.MarkDetailsListActivity;
import com.dralatec.students.ui.learning.special.MarkListActivity;
import com.dralatec.students.ui.learning.special.SpecialPracticeActivity;
import com.dralatec.students.ui.view.imageSelecter.MultiImageSelectorActivity;
import com.dralatec.students.common.GlobalMessageType.MessageId;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Learning content: skill articles, special practice and exam points, traffic signs, and the
 * report of a faulty question. The learning tab and the question screen are another area's, so
 * the screens start with the extras those give.
 */
public class ContentTest extends AppTest {

    /**
     * Builds an explicit intent from alternating key/value pairs: an Integer value goes in as an
     * int extra, and any other value is cast to String. A value of another type therefore throws
     * ClassCastException, and an odd pair count throws on extras[i + 1]. For example, ("title",
     * "恶劣天气", "subjectType", 4) yields one String extra and one int extra.
     */
    private Intent intent(Class<?> type, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        return intent;
    }

    /** The skill articles of a subject, asked for as the learning tab asks for them. */
    private List<DrivingSkillsBean> articles(int subject) {
        // A one-element array lets the anonymous handler store the reply where the waiting lambda
        // can read it.
        final Message[] reply = new Message[1];
        new LearningAccess().getContentList(subject, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because the looper recycles the original once
                // handleMessage returns, which would clear what and obj.
                reply[0] = Message.obtain(msg);
            }
        });
        // Blocks until the handler has run, so the request and its callback have both finished
        // before the reply is read.
        waitUntil(() -> reply[0] != null);
        // Only the end-of-request id carries a DynaCommonResult in obj, so any other id fails here
        // before the cast below.
        assertEquals(MessageId.MESSAGE_ID_2_END, reply[0].what);
        return ((DynaCommonResult) reply[0].obj).getArrayData(DrivingSkillsBean.class);
    }

    /**
     * The view under this id must be a TextView, or the cast throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first view under root showing exactly this text, or null. */
    private static View find(View root, String text) {
        // Depth-first and pre-order: the root is checked before its children, and the match is on
        // the whole text, not a substring.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row (direct child of the list) that shows this text, once the list shows it. */
    private View row(final AdapterView<?> list, final String text) {
        // Rows arrive after a network reply, so the wait comes first; this also makes the second
        // find below non-null.
        waitUntil(() -> find(list, text) != null);
        View view = find(list, text);
        // Climbs from the matching TextView to the item view that the AdapterView owns, because
        // that is the view whose click the list handles.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps 提交; its ButterKnife listener takes one tap per frame, so the frame runs first. */
    private void submit(Activity report) {
        // Without this frame, a second submit in the same test would be swallowed by the debounce
        // and its toast would never appear.
        idle();
        click(report, R.id.tv_ok);
    }

    private void waitForDialogsToClose() {
        // Passes both when no dialog was ever shown and when the last one has been dismissed.
        waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void skillArticlesOfSubjectsTwoAndThreeOpen() {
        List<String> titles = new ArrayList<>();
        // Titles are collected in the order the server returns them, so the assertion checks that
        // order as well.
        for (DrivingSkillsBean bean : articles(2)) {
            titles.add(bean.getTitle());
        }
        assertEquals(Arrays.asList("倒车入库", "侧方停车", "科目二考试注意事项"), titles);
        DrivingSkillsBean road = articles(3).get(1);
        assertEquals("科目三路考技巧", road.getTitle());
        // Cover paths come back as URLs under the test server's image download route.
        assertTrue(road.getCover().startsWith(server.url() + "/img/download/"));

        // A tap on an article row opens it with the row's id, as LearningAdapter does.
        LettersDetailActivity detail = launch(LettersDetailActivity.class, intent(LettersDetailActivity.class, "id", road.getId()));
        waitUntil(() -> "科目三路考技巧".equals(text(detail, R.id.activity_title_text)));
        // The article body is loaded with loadDataWithBaseURL, and the WebView shadow records the
        // HTML of the last such call.
        String page = shadowOf((WebView) detail.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("开左转向灯3秒后再起步"));

        // Id 99 matches no article on the server, so the screen shows an error toast instead of a
        // title.
        launch(LettersDetailActivity.class, intent(LettersDetailActivity.class, "id", 99));
        waitForToast("文章不存在");
    }

    @Test
    public void specialPracticeOpensTheTappedExamPointOfMySubject() {
        logIn();
        SpecialPracticeActivity special = launch(SpecialPracticeActivity.class, intent(SpecialPracticeActivity.class, "subjectType", 4));
        // The sign count is filled in after the exam points load, so waiting on it means the
        // labels are there too.
        waitUntil(() -> "6张".equals(text(special, R.id.tv_count)));
        // Each label contributes its number and its name, so the texts alternate between the two.
        List<String> labels = texts(special.findViewById(R.id.ll_lable));
        assertEquals(Arrays.asList("1", "恶劣天气", "2", "交通标志", "3", "事故处理", "4", "夜间行车", "5", "校车安全"), labels);

        // 交通标志 is the 2nd label of subject 4 but the 4th exam point of all.
        ((View) find(special.findViewById(R.id.ll_lable), "交通标志").getParent()).performClick();
        // Starts the activity that the tap asked for and returns it.
        ExaminationSiteDetailActivity point = follow(ExaminationSiteDetailActivity.class);
        waitUntil(() -> "交通标志".equals(text(point, R.id.ll_title)));
        assertEquals("相关试题（1道）", text(point, R.id.btn_relevant));
        assertTrue(shadowOf((WebView) point.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data.contains("警告标志提醒注意"));

        // The related-questions button starts practice with type 6, the point's title and the
        // subject carried through from the intent.
        click(point, R.id.btn_relevant);
        Intent practice = nextStarted();
        assertEquals(SequenceLearnActivity.class.getName(), practice.getComponent().getClassName());
        assertEquals(6, practice.getIntExtra("type", -1));
        assertEquals("交通标志", practice.getStringExtra("title"));
        assertEquals(4, practice.getIntExtra("subjectType", -1));
    }

    @Test
    public void theExamPointOfAQuestionOpensForTheQuestionsSubject() {
        logIn();
        // The extras SequenceLearnActivity gives when the question's exam point is tapped.
        ExaminationSiteDetailActivity point = launch(ExaminationSiteDetailActivity.class,
                intent(ExaminationSiteDetailActivity.class, "title", "恶劣天气", "subjectType", 4));
        // The count in the button text comes from the server for this title and subject, here 2
        // questions.
        waitUntil(() -> "相关试题（2道）".equals(text(point, R.id.btn_relevant)));
        click(point, R.id.btn_relevant);
        Intent practice = nextStarted();
        assertEquals(SequenceLearnActivity.class.getName(), practice.getComponent().getClassName());
        assertEquals(4, practice.getIntExtra("subjectType", -1));

        // An exam point with no questions in the subject practises nothing.
        ExaminationSiteDetailActivity empty = launch(ExaminationSiteDetailActivity.class,
                intent(ExaminationSiteDetailActivity.class, "title", "恶劣天气", "subjectType", 1));
        // The same exam point has no questions in subject 1, so the count reads 0.
        waitUntil(() -> "相关试题（0道）".equals(text(empty, R.id.btn_relevant)));
        click(empty, R.id.btn_relevant);
        waitForToast("没有相关试题");
        // nextStarted returning null shows that no practice activity was started.
        assertNull(nextStarted());
    }

    @Test
    public void trafficSignsByCategory() {
        logIn();
        SpecialPracticeActivity special = launch(SpecialPracticeActivity.class, intent(SpecialPracticeActivity.class, "subjectType", 1));
        // Subject 1 shows the same sign count as subject 4.
        waitUntil(() -> "6张".equals(text(special, R.id.tv_count)));
        click(special, R.id.ll_mark_layout);

        MarkListActivity categories = follow(MarkListActivity.class);
        AdapterView<?> list = (AdapterView<?>) categories.findViewById(R.id.lv_data);
        // A category row shows its name, its sign count and an arrow, in that order.
        assertEquals(Arrays.asList("警告标志", "3张", ">"), texts(row(list, "警告标志")));
        assertEquals(Arrays.asList("禁令标志", "2张", ">"), texts(row(list, "禁令标志")));
        row(list, "禁令标志").performClick();

        MarkDetailsListActivity signs = follow(MarkDetailsListActivity.class);
        assertEquals("禁令标志", text(signs, R.id.activity_title_text));
        AdapterView<?> grid = (AdapterView<?>) signs.findViewById(R.id.gv_data);
        // Waiting for the last sign ensures the grid is filled before all its texts are read.
        row(grid, "禁止鸣喇叭");
        assertEquals(Arrays.asList("停车让行", "禁止鸣喇叭"), texts(grid));
        row(grid, "停车让行").performClick();

        MarkDetailsActivity sign = follow(MarkDetailsActivity.class);
        assertEquals("停车让行", text(sign, R.id.activity_title_text));
        // The sign's content is fetched after the title is set from the intent, so only its start
        // is awaited.
        waitUntil(() -> text(sign, R.id.tv_content).startsWith("车辆必须在停止线以外停车瞭望"));
        assertEquals("停车让行", text(sign, R.id.tv_title));
    }

    @Test
    public void reportAFaultyQuestionWithScreenshots() throws Exception {
        logIn();
        // Question id 3 is the value that comes back later as spId.
        ErrorCorrectionActivity report = launch(ErrorCorrectionActivity.class, intent(ErrorCorrectionActivity.class, "id", 3));
        AdapterView<?> types = (AdapterView<?>) report.findViewById(R.id.gridview);
        // Two types are ticked; the feedback sends them as scenes "2,6".
        row(types, "答案错误").performClick();
        row(types, "其他").performClick();
        // Lets the adapter apply the selected state before it is checked.
        idle();
        // The first tapped type stays selected after the second tap, so the choice is multiple
        // rather than single.
        assertTrue(find(types, "答案错误").isSelected());
        type(report, R.id.et_feedback_content, "正确答案应为A");
        // The counter shows the typed length over the limit: the text has 7 characters, giving
        // "7/200".
        assertEquals("7/200", text(report, R.id.tv_limit));

        AdapterView<?> images = (AdapterView<?>) report.findViewById(R.id.gv_images);
        // With no images chosen, the grid holds only its single add cell.
        waitUntil(() -> images.getChildCount() == 1);
        images.performItemClick(images.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult picker = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker is asked to allow at most 4 images.
        assertEquals(4, picker.intent.getIntExtra("max_select_count", 0));

        // The user picks three screenshots, then removes the first one again.
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Real PNG files in the cache dir give the upload something to read.
            File file = new File(report.getCacheDir(), "shot" + i + ".png");
            BufferedImage image = new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB);
            // Each image gets a different first pixel, so the three files differ.
            image.setRGB(0, 0, 0x336699 * (i + 1));
            ImageIO.write(image, "png", file);
            paths.add(file.getAbsolutePath());
        }
        // Remembers the stored image count so the wait below counts only these uploads.
        int stored = server.images.size();
        // Hands back the picker's result as the system would, with the chosen paths under
        // "select_result".
        shadowOf(report).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        assertEquals("3/4", text(report, R.id.tv_img_limit));
        // Each picked file is uploaded right away, so three new images reach the server.
        waitUntil(() -> server.images.size() == stored + 3);
        // The upload dialog must be gone before the remove button in the grid is tapped.
        waitForDialogsToClose();
        images.getChildAt(0).findViewById(R.id.dynamic_photo_remove).performClick();
        // Removing an image lowers the counter from 3/4 to 2/4.
        assertEquals("2/4", text(report, R.id.tv_img_limit));

        type(report, R.id.phone_number, "13900000009");
        submit(report);
        waitForToast("已提交！");
        assertTrue(report.isFinishing());
        // The first stored feedback is this report, since no other report reaches the server in
        // this test.
        JSONObject feedback = server.content.feedbacks.get(0);
        assertEquals("3", feedback.getString("spId"));
        assertEquals(2, feedback.getIntValue("source"));
        assertEquals("2,6", feedback.getString("scenes"));
        assertEquals("正确答案应为A", feedback.getString("description"));
        assertEquals("13900000009", feedback.getString("mobile"));
        String[] urls = feedback.getString("imgs").split(",");
        // Only the two remaining screenshots are sent; the removed one is left out.
        assertEquals(2, urls.length);
        for (String url : urls) {
            // The server stores images under the file name after the last slash of the URL.
            byte[] png = server.images.get(url.substring(url.lastIndexOf('/') + 1));
            assertNotNull(url, png);
            // Byte 1 of a PNG file's signature is 'P', so this checks that real PNG data was
            // uploaded.
            assertEquals('P', png[1]);
        }
    }

    @Test
    public void aReportNeedsATypeATextAndAValidPhone() {
        logIn();
        ErrorCorrectionActivity report = launch(ErrorCorrectionActivity.class, intent(ErrorCorrectionActivity.class, "id", 3));
        type(report, R.id.et_feedback_content, "题目有错");
        // Text is present but no type is ticked, so type is the first check that fails.
        submit(report);
        waitForToast("请选择问题！");

        row((AdapterView<?>) report.findViewById(R.id.gridview), "题目错误").performClick();
        // Emoji and other special characters are filtered out, so they alone are no text.
        type(report, R.id.et_feedback_content, "\uD83D\uDE00 ~");
        // Only an emoji and a tilde were typed; after filtering nothing remains, so the content
        // check fails.
        submit(report);
        waitForToast("请填写内容！");

        type(report, R.id.et_feedback_content, "题目有错");
        // A five-digit number fails the phone check, which is the last one before sending.
        type(report, R.id.phone_number, "12345");
        submit(report);
        waitForToast("手机号不合法！");
        // None of the three rejected submits reached the server, and the screen stays open.
        assertTrue(server.content.feedbacks.isEmpty());
        assertTrue(!report.isFinishing());
    }
}
