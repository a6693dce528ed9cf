/*
 * Builds widgets and dialogs by hand on a bare launched Activity and drives them with clicks and
 * touch events. It also calls access classes directly, with a main-looper handler. Replies from
 * the fake server arrive on that handler, are copied into a list, and are taken oldest first by
 * reply(), which waits until one is there. Dialog list picks go through pick(), which also runs
 * the main looper 100 ms ahead, so the tab switch the dialog schedules has happened before the
 * next check. Each test stands alone; the handler and its reply list are per test instance.
 */
package com.dralatec.students.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.dralatec.students.AppTest;
import com.dralatec.students.R;
import com.dralatec.students.access.home.HomeAccess;
import com.dralatec.students.access.user.UserAccess;
import com.dralatec.students.access.user.data.GetAddressListRequest;
import com.dralatec.students.access.user.data.GetAddressListResult;
import com.dralatec.students.bean.home.HomeCityBean;
import com.dralatec.students.bean.home.ProvinceItem;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.http.net.ResponseDataType;
import com.dralatec.students.ui.imageloader.GlideImageLoader;
import com.dralatec.students.ui.imageloader.PicassoImageLoader;
import com.dralatec.students.ui.imageloader.UILImageLoader;
import com.dralatec.students.ui.imageloader.XUtils3ImageLoader;
import com.dralatec.students.ui.view.CustomToast;
import com.dralatec.students.ui.view.HorizontalGallery;
import com.dralatec.students.ui.view.LableLinearLayout;
import com.dralatec.students.ui.view.SearchBarWidget;
import com.dralatec.students.ui.view.SelectEditText;
import com.dralatec.students.ui.view.TagPager;
import com.dralatec.students.ui.view.calendar.CalendarBean;
import com.dralatec.students.ui.view.calendar.CalendarFactory;
import com.dralatec.students.ui.view.dialog.CitySelectDialog;
import com.dralatec.students.ui.view.dialog.PicturePreViewDialog;
import com.dralatec.students.ui.view.dialog.TimeDialog;
import com.dralatec.students.ui.view.wheelView.WheelView;
import com.dralatec.students.utils.DateUtil;
import com.dralatec.students.utils.HtmlUtils;
import com.dralatec.students.utils.LocationUtils;
import com.dralatec.students.common.GlobalMessageType.MessageId;
import com.dralatec.students.common.GlobalMessageType.MessageType;
import com.lzy.imagepicker.loader.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Parts no screen starts yet, called as a caller would: the area dialog with its list from the
 * backend, the date dialog, the search bar, the drop-down text, the picture row, the month
 * calendar, the image picker's loaders and the access calls no screen makes.
 */
public class PartsTest extends AppTest {

    /** The handler message an access call sent: what and the result. */
    private final List<Message> replies = new ArrayList<>();
    /**
     * Runs on the main looper, so replies are handled when the test idles it or waits. Each
     * message is copied because the looper recycles the original once handleMessage returns.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.add(Message.obtain(msg));
        }
    };

    /**
     * Waits for at least one reply, then removes and returns the oldest, so two calls in a row
     * read their replies in order.
     */
    private Message reply() {
        waitUntil(() -> !replies.isEmpty());
        return replies.remove(0);
    }

    /**
     * The reply's obj is the parsed result, and its JSON body keeps the rows under the key data.
     */
    private static JSONArray data(Message msg) {
        return ((DynaCommonResult) msg.obj).data.getJSONArray("data");
    }

    private Activity host() {
        return launch(Activity.class);
    }

    private void pick(Dialog dialog, int position) {
        ListView list = dialog.findViewById(R.id.ll_data);
        // Clicks the row with a fresh view from the adapter and passes the position as the id too,
        // which is what a ListView tap would deliver.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // the next tab is checked 100 ms later
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static String tab(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void cityDialogLoadsTheAreasAndPicksProvinceCityAndArea() {
        Activity activity = host();
        final AtomicReference<GetAddressListResult> loaded = new AtomicReference<>();
        // The request reports its result through the callback; the AtomicReference holds it so the
        // wait can poll for it.
        GetAddressListRequest request = new GetAddressListRequest(loaded::set);
        request.setUrl("/a/area/list");
        request.setMethod(ResponseDataType.HttpMethod.GET);
        request.exec();
        waitUntil(() -> loaded.get() != null);
        List<ProvinceItem> provinces = loaded.get().datas;
        // The server's area list has two provinces: 北京 at position 0 and 广东 at position 1.
        assertEquals(2, provinces.size());

        final List<String> picked = new ArrayList<>();
        CitySelectDialog dialog = new CitySelectDialog(activity, provinces, 1);
        dialog.setOnSelectedListener((path, province, city, area) -> picked.addAll(Arrays.asList(path, province, city, area)));
        dialog.show();
        idle();
        // Picking 广东 names the province tab and switches the list to its two cities.
        pick(dialog, 1);
        assertEquals("广东省", tab(dialog, R.id.rb_tab_province));
        assertEquals(2, ((ListView) dialog.findViewById(R.id.ll_data)).getAdapter().getCount());
        pick(dialog, 0);
        assertEquals("广州市", tab(dialog, R.id.rb_tab_city));
        pick(dialog, 0);
        // After the area pick, the listener gets the path joined with slashes, then the province,
        // city and area codes, and the dialog closes.
        assertEquals(Arrays.asList("广东省/广州市/天河区", "440000", "440100", "440106"), picked);
        assertFalse(dialog.isShowing());

        // 北京 is a municipality: its path leaves the city out
        picked.clear();
        dialog = new CitySelectDialog(activity, provinces, 1);
        dialog.setOnSelectedListener((path, province, city, area) -> picked.add(path));
        dialog.show();
        idle();
        pick(dialog, 0);
        pick(dialog, 0);
        // Province 0 and city 0, then area 1, gives a path without the city level.
        pick(dialog, 1);
        assertEquals(Arrays.asList("北京市/海淀区"), picked);
    }

    /** Drags a wheel up by one item, as a finger would. */
    private void dragOneItemUp(WheelView wheel) {
        // Assumes the wheel shows three items, so one item is a third of its height; for a 300 px
        // wheel the drag goes from 200 to 100.
        int item = wheel.getHeight() / 3;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 2 * item, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, item, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, item, 0));
        idle();
    }

    @Test
    public void timeDialogPicksADate() {
        Activity activity = host();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // An array holder, because the lambda can only capture an effectively final variable.
        final int[][] picked = new int[1][];
        TimeDialog dialog = new TimeDialog(activity, new int[]{year, 1, 30, 10, 30, 0}, 0, 10);
        // The array is cloned so the check sees the values as they were at the click.
        dialog.setOnTimeClicklistener((view, time) -> picked[0] = time.clone());
        dialog.show();
        idle();
        // The year goes one up and the day from 30 to 31 while the month is still January.
        dragOneItemUp((WheelView) dialog.findViewById(R.id.wheel_year));
        dragOneItemUp((WheelView) dialog.findViewById(R.id.wheel_day));
        // February has no 31st: the day becomes its last one
        dragOneItemUp((WheelView) dialog.findViewById(R.id.wheel_month));
        dialog.findViewById(R.id.btn_time_ok).performClick();
        // The day expected is the last of February in the chosen year, found with DateUtil.getDay:
        // 28 or 29.
        assertArrayEquals(new int[]{year + 1, 2, DateUtil.getDay(year + 1, 2), 10, 30, 0}, picked[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void searchBarSwitchesBetweenViewAndEditAndTellsTheListener() {
        Activity activity = host();
        SearchBarWidget bar = new SearchBarWidget(activity);
        activity.setContentView(bar);
        final List<String> heard = new ArrayList<>();
        bar.setOnSearchListener(new SearchBarWidget.OnSearchListener() {
            @Override
            public void onSearchCancel(View v, String strText) {
                heard.add("cancel:" + strText);
            }

            @Override
            public void onSearchChange(String strText) {
                heard.add("change:" + strText);
            }

            @Override
            public void onSearchClear() {
                heard.add("clear");
            }
        });
        bar.setSearchTitle("搜索驾校");
        idle();
        View text = bar.findViewById(R.id.search_text);
        View cancel = bar.findViewById(R.id.search_cancel_button);
        // The bar starts in view mode: the edit text is hidden and the title shows in tv_search.
        assertEquals(View.GONE, text.getVisibility());
        assertEquals("搜索驾校", ((TextView) bar.findViewById(R.id.tv_search)).getText().toString());

        long t = SystemClock.uptimeMillis();
        // A touch down on the background enters edit mode, shows the cancel button and focuses the
        // text.
        bar.findViewById(R.id.ll_search_bg).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertTrue(text.hasFocus());

        bar.getEditTextSearch().setText("海淀");
        cancel.performClick();
        // Setting text reports a change. Cancel then clears it, which reports an empty change, and
        // reports the cancel with the empty text.
        assertEquals(Arrays.asList("change:海淀", "change:", "cancel:"), heard);
        assertEquals(View.GONE, text.getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.tv_search).getVisibility());

        // when not told to hide, cancel keeps the text and the edit state
        heard.clear();
        bar.setIsHide(false);
        bar.inSearch();
        bar.setSearchEditText("朝阳");
        cancel.performClick();
        assertEquals(Arrays.asList("change:朝阳", "cancel:朝阳"), heard);
        assertEquals(View.VISIBLE, text.getVisibility());
    }

    @Test
    public void selectEditTextDropsItsListDownAndTakesThePickedItem() {
        Activity activity = host();
        // Gives the field a right-hand drawable, the spot that opens the drop-down.
        SelectEditText select = new SelectEditText(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.drawableRight, "@mipmap/ic_dw").build());
        LinearLayout root = new LinearLayout(activity);
        // A fixed width of 400 makes the touch five pixels from the right edge land on the
        // drawable.
        root.addView(select, new LinearLayout.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        final List<String> heard = new ArrayList<>();
        select.setChangeRectangerListener(new SelectEditText.ChangeRectangerListener() {
            @Override
            public void changeRectanger(String str, View v) {
                heard.add(str);
            }

            @Override
            public void currentItem(int position, View v) {
                heard.add(String.valueOf(position));
            }
        });
        select.setData(new String[]{"C1", "C2", "C3"});
        idle();
        // setData shows the first item at once.
        assertEquals("C1", select.getText().toString());

        long t = SystemClock.uptimeMillis();
        select.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, select.getWidth() - 5, 5, 0));
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.id_listview);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertFalse(popup.isShowing());
        assertEquals("C3", select.getText().toString());
        // The listener hears the picked text first, then its position.
        assertEquals(Arrays.asList("C3", "2"), heard);

        // setSelected returns the index of the matching item and shows it; for no match it returns
        // -1 and keeps the text.
        assertEquals(1, select.setSelected("C2"));
        assertEquals("C2", select.getText().toString());
        assertEquals(-1, select.setSelected("A1"));
        assertEquals("C2", select.getText().toString());
    }

    @Test
    public void horizontalGalleryShowsItsPicturesAndPreviewsTheTouchedOne() {
        Activity activity = host();
        HorizontalGallery gallery = new HorizontalGallery(activity);
        activity.setContentView(gallery);
        String a = server.url() + "/img/download/a.png";
        String b = server.url() + "/img/download/b.png";
        // The list is comma-separated; the trailing comma adds no empty picture, so two children
        // come out.
        gallery.setItemData(a + "," + b + ",");
        idle();
        ViewGroup row = (ViewGroup) gallery.getChildAt(0);
        assertEquals(2, row.getChildCount());
        ImageView second = row.getChildAt(1).findViewById(R.id.photo_image);
        // Each image view keeps its picture's URL as a tag under its own id.
        assertEquals(b, second.getTag(R.id.photo_image));

        long t = SystemClock.uptimeMillis();
        // A down and an up 100 ms apart at the same spot count as a tap on the picture, which
        // opens the preview dialog.
        second.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        second.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, 5, 0));
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof PicturePreViewDialog);
        assertTrue(preview.isShowing());

        gallery.setItemData("");
        // An empty string still leaves one child in the row, not zero.
        assertEquals(1, row.getChildCount());
    }

    @Test
    public void calendarFactoryGivesSixWeeksOfAMonth() {
        List<CalendarBean> days = CalendarFactory.getMonthOfDayList(2024, 2);
        // Six weeks of seven days is always 42 cells, whatever the month's length.
        assertEquals(42, days.size());
        // 1 February 2024 is a Thursday: Sunday to Wednesday come from January
        assertEquals("2024-01-28", days.get(0).toString());
        // mothFlag is -1 for the previous month, 0 for this one and 1 for the next one.
        assertEquals(-1, days.get(3).mothFlag);
        assertEquals("2024-02-01", days.get(4).toString());
        assertEquals(0, days.get(4).mothFlag);
        // The 29 days of February 2024 fill cells 4 to 32, so cells 33 to 41 hold the first nine
        // days of March.
        assertEquals("2024-02-29", days.get(32).toString());
        assertEquals("2024-03-01", days.get(33).toString());
        assertEquals(1, days.get(41).mothFlag);
        // A second call for the same month returns the same list object.
        assertSame(days, CalendarFactory.getMonthOfDayList(2024, 2));
    }

    /** The picture an ImageView shows, whatever drawable the loader wrapped it in. */
    private static Bitmap shown(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Loaders that fade a picture in show a layered drawable whose last layer is the loaded
        // picture.
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            drawable = layers.getDrawable(layers.getNumberOfLayers() - 1);
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable instanceof GlideBitmapDrawable) {
            return ((GlideBitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachImageLoaderShowsALocalPicture() throws Exception {
        Activity activity = host();
        File file = new File(activity.getCacheDir(), "picture.png");
        // A 40 by 30 solid-colour picture saved as a PNG in the cache gives each loader a local
        // file to decode.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFFCC3333);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        for (ImageLoader loader : new ImageLoader[]{new GlideImageLoader(), new PicassoImageLoader(),
                new UILImageLoader(), new XUtils3ImageLoader()}) {
            final ImageView view = new ImageView(activity);
            // The view is added and laid out before loading, so it already has its 100 by 100
            // size.
            root.addView(view, new FrameLayout.LayoutParams(100, 100));
            idle();
            loader.displayImage(activity, file.getPath(), view, 100, 100);
            waitUntil(() -> {
                // Picasso hands its results on in batches, 200 ms after the first is ready
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Bitmap bitmap = shown(view);
                // The centre pixel of the shown bitmap must carry the colour written to the file,
                // so a placeholder does not count.
                return bitmap != null && bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == 0xFFCC3333;
            });
        }
    }

    @Test
    public void classTypeListGivesAPreviewOrTheWholeListOfTheCity() {
        HomeCityBean city = new HomeCityBean();
        city.setCityId(110100);
        // The class type call reads the city from UserContext, so the city is set first.
        UserContext.setCityBean(city);
        new HomeAccess().getClassTypeList(0, handler);
        Message msg = reply();
        assertEquals(MessageId.MESSAGE_ID_2_END, msg.what);
        assertEquals(2, data(msg).size());
        // Argument 0 gives the two-row preview, while argument 2 gives all 19 class types of the
        // city.
        new HomeAccess().getClassTypeList(2, handler);
        msg = reply();
        assertEquals(19, data(msg).size());
        assertEquals("C1 快速班", data(msg).getJSONObject(2).getString("name"));
    }

    @Test
    public void changeMsgStatusMarksAllExamMessagesRead() {
        logIn();
        new HomeAccess().changeMsgStatus(handler);
        assertEquals(MessageId.MESSAGE_ID_3_END, reply().what);
        // After the call, each exam message from 104 to 107 is read on the server.
        for (int id = 104; id <= 107; id++) {
            assertTrue(server.message.isRead(id));
        }
    }

    @Test
    public void userPayGivesThePaidOrders() {
        becomeStudent(1, "2");
        new UserAccess().getUserPay(handler);
        Message msg = reply();
        assertEquals(MessageId.APP_VERSION_INFO_END, msg.what);
        // One order of the student is returned, and it is paid (payStatus 1).
        assertEquals(1, data(msg).size());
        assertEquals(1, data(msg).getJSONObject(0).getIntValue("payStatus"));
    }

    @Test
    public void customToastKeepsItsOwnText() {
        Activity activity = host();
        CustomToast first = new CustomToast(activity);
        // Showing a second toast must not take over the first toast's text view.
        CustomToast.showMakeText(activity, "第二条", Toast.LENGTH_SHORT);
        first.setText("第一条");
        assertEquals("第一条", ((TextView) first.getView().findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void lableLayoutLoadedBeforeLayoutTellsTheTouchedLable() {
        Activity activity = host();
        LableLinearLayout lables = new LableLinearLayout(activity);
        lables.setOrientation(LinearLayout.VERTICAL);
        final List<String> touched = new ArrayList<>();
        lables.setOnLableTouchListener((v, pos, name, event) -> touched.add(pos + name));
        // not measured yet: each label takes a row of its own
        lables.loadLableData(Arrays.asList("安全带", "夜间行车"));
        assertEquals(2, lables.getChildCount());
        activity.setContentView(lables);
        idle();
        long t = SystemClock.uptimeMillis();
        ((ViewGroup) lables.getChildAt(1)).getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(Arrays.asList("1夜间行车"), touched);
    }

    @Test
    public void tagPagerMovesItsCursorBeforeLayoutAndCountsAppendedTags() {
        Activity activity = host();
        TagPager pager = new TagPager(activity, Robolectric.buildAttributeSet().build());
        pager.initUI(null, "待处理", "进行中");
        // The pager's third child holds the cursor that slides under the selected tab.
        View cursor = ((ViewGroup) pager.getChildAt(2)).getChildAt(0);
        pager.changePager(1);
        Animation move = cursor.getAnimation();
        // Sizes are all zero because nothing is measured yet. The animation is sampled at its
        // start and then 1000 ms later to read its end position.
        move.initialize(0, 0, 0, 0);
        Transformation end = new Transformation();
        move.getTransformation(0, end);
        move.getTransformation(1000, end);
        float[] values = new float[9];
        end.getMatrix().getValues(values);
        // Moving to tab 1 ends one cursor width to the right, so a cursor sized before layout
        // still moves the right distance.
        assertEquals(cursor.getLayoutParams().width, values[Matrix.MTRANS_X], 0.5f);

        // a second call appends its tags after the first ones
        activity.setContentView(pager);
        pager.initUI(null, "已完成", "已销单");
        idle();
        ((ViewGroup) pager.getChildAt(0)).getChildAt(3).performClick();
        assertEquals(3, pager.getPosition());
    }

    @Test
    public void htmlPartsTakeImagesWithoutATitle() {
        List<Map<String, String>> parts = HtmlUtils.parse("<p class=\"a\"><img src=\"a.png\"/></p>看图<img src=\"b.png\" alt=\"b\"/>");
        // The parts keep their order: each image becomes an image entry with its src, and the text
        // between becomes a content entry. The paragraph wrapper and the alt attribute do not
        // appear.
        assertEquals(Arrays.asList(Map.of("image", "a.png"), Map.of("content", "看图"), Map.of("image", "b.png")), parts);
    }

    @Test
    public void locationWithoutAFixStillTellsTheScreen() {
        // A null location still sends LOCATION_END, so the waiting screen is told either way.
        LocationUtils.getInstance(host(), handler).onReceiveLocation(null);
        assertEquals(MessageType.LOCATION_END, reply().what);
    }
}
