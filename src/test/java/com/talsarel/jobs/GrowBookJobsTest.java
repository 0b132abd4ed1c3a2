package com.talsarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.index.grow.CollaborationActivity;
import com.talsarel.index.grow.GrowBookStudentListActivity;
import com.talsarel.index.grow.GrowPrintHomeActivity;
import com.talsarel.index.grow.GrowPrintRecordActivity;
import com.talsarel.index.grow.RevokeOrderListActivity;
import com.talsarel.index.grow.GrowHomeActivity;
import com.talsarel.index.grow.StudentGrowBookListActivity;
import com.talsarel.testing.App;
import com.talsarel.testing.TestServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** H: the grow book (成长手册). */
@RunWith(RobolectricTestRunner.class)
public class GrowBookJobsTest {

    @Test
    public void h1GrowBooksListShowsTheClassBook() throws Exception {
        GrowHomeActivity home = openGrowHome();

        View row = row((ListView) home.findViewById(R.id.listView), 0);
        assertEquals("模板名称:大一班成长手册", text(row, R.id.templist_name));
    }

    @Test
    public void h2StudentsOfABookShowTheirProgress() throws Exception {
        GrowBookStudentListActivity students = openStudents();

        AdapterView<?> unfinished = (AdapterView<?>) students.findViewById(R.id.unFinish);
        View ming = studentCell(unfinished, "张小明");
        assertTrue(text(ming, R.id.tv_progress).startsWith("2/"));
        assertTrue(studentCell(unfinished, "王乐乐") != null);
    }

    @Test
    public void h3OneStudentsPagesShowMadeAndUnmadePages() throws Exception {
        StudentGrowBookListActivity pages = openPages("张小明");

        assertEquals("张小明", ((TextView) pages.findViewById(R.id.tlt_name)).getText().toString());
        View theme = row((ListView) pages.findViewById(R.id.listview), 0);
        assertEquals("我的幼儿园", text(theme, R.id.title));
        assertEquals("编辑", text(page(theme, 0), R.id.edit_img));
        assertEquals("制作", text(page(theme, 2), R.id.edit_img));
    }

    @Test
    public void h7LetParentsHelpWithAPage() throws Exception {
        GrowHomeActivity home = openGrowHome();
        row((ListView) home.findViewById(R.id.listView), 0).findViewById(R.id.btn_coll).performClick();
        CollaborationActivity collaboration = App.next(home);
        AdapterView<?> grid = (AdapterView<?>) collaboration.findViewById(R.id.gridview);
        waitForRows(grid);

        row(grid, 2).findViewById(R.id.img_grow_book).performClick();
        App.click(collaboration, R.id.sendParent);

        final JsonObject book = store().find("templists", "templist_id", "301");
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return book.getAsJsonArray("allow_parent").contains(new JsonPrimitive("403"));
            }
        });
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void h8OrderPrintingThenCancelTheOrder() throws Exception {
        GrowHomeActivity home = openGrowHome();
        row((ListView) home.findViewById(R.id.listView), 0).findViewById(R.id.btn_print).performClick();
        GrowPrintHomeActivity print = App.next(home);
        ListView students = (ListView) print.findViewById(R.id.listView);
        waitForRows(students);

        int ming = position(students, "张小明");
        students.performItemClick(row(students, ming), ming, ming);
        shown(print, R.id.nextBtn).performClick();
        TestServer.run(0);
        shown(print, R.id.nextBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.material_positive).performClick();
        GrowPrintRecordActivity record = App.next(print);

        List<JsonObject> orders = store().where("grow_prints", "create_teacher", "2001");
        JsonObject order = orders.get(orders.size() - 1);
        assertEquals("1201", order.getAsJsonArray("items").get(0).getAsJsonObject().get("grow_id").getAsString());

        ListView records = (ListView) record.findViewById(R.id.listview);
        waitForRows(records);
        View last = row(records, records.getAdapter().getCount() - 1);
        assertTrue(text(last, R.id.selectedPeople).contains("张小明"));
        last.findViewById(R.id.revoke).performClick();
        RevokeOrderListActivity revoke = App.next(record);
        ListView chosen = (ListView) revoke.findViewById(R.id.listview);
        waitForRows(chosen);
        chosen.performItemClick(row(chosen, 0), 0, 0);
        App.click(revoke, R.id.confirmBtn);

        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return revoke.isFinishing();
            }
        });
        assertEquals("2", order.get("status").getAsString());
    }

    // ------------------------------------------------------------------ navigation

    private GrowHomeActivity openGrowHome() throws Exception {
        Activity main = App.login(App.TEACHER, App.PASSWORD);
        App.click(main, R.id.index_grow);
        GrowHomeActivity home = App.next(main);
        waitForRows((ListView) home.findViewById(R.id.listView));
        return home;
    }

    private GrowBookStudentListActivity openStudents() throws Exception {
        GrowHomeActivity home = openGrowHome();
        row((ListView) home.findViewById(R.id.listView), 0).findViewById(R.id.main).performClick();
        GrowBookStudentListActivity students = App.next(home);
        waitForRows((AdapterView<?>) students.findViewById(R.id.unFinish));
        return students;
    }

    private StudentGrowBookListActivity openPages(String student) throws Exception {
        GrowBookStudentListActivity students = openStudents();
        AdapterView<?> grid = (AdapterView<?>) students.findViewById(R.id.unFinish);
        int position = grid.indexOfChild(studentCell(grid, student)) + grid.getFirstVisiblePosition();
        grid.performItemClick(grid.getChildAt(position), position, position);
        StudentGrowBookListActivity pages = App.next(students);
        waitForRows((ListView) pages.findViewById(R.id.listview));
        return pages;
    }

    // ------------------------------------------------------------------ views

    /** Waits for the list's rows, then for the screen's pull-to-refresh header to close (see {@link #settle}). */
    private static void waitForRows(final AdapterView<?> list) throws Exception {
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getChildCount() > 0;
            }
        });
        settle(list.getRootView());
    }

    /**
     * Moves the clock on until the screen's pull-to-refresh header is back at rest: its scroll re-posts itself until
     * the clock moves, so a screen opened meanwhile (whose setup idles the looper) would never get past it.
     */
    private static void settle(View root) throws Exception {
        final List<PtrFrameLayout> frames = new ArrayList<PtrFrameLayout>();
        collect(root, frames);
        TestServer.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (PtrFrameLayout frame : frames) {
                    if (frame.isRefreshing() || frame.getContentView().getTop() != frame.getPaddingTop()) {
                        return false;
                    }
                }
                return shadowOf(Looper.getMainLooper()).isIdle();
            }
        });
    }

    private static void collect(View view, List<PtrFrameLayout> frames) {
        if (view instanceof PtrFrameLayout) {
            frames.add((PtrFrameLayout) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), frames);
            }
        }
    }

    private static View row(AdapterView<?> list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static int position(AdapterView<?> list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.name))) {
                return i + list.getFirstVisiblePosition();
            }
        }
        return -1;
    }

    /** The shown view with this id (screens with fragments hold several views of one id). */
    private static View shown(Activity activity, int id) {
        List<View> found = new ArrayList<View>();
        collectById(activity.getWindow().getDecorView(), id, found);
        for (View v : found) {
            if (v.isShown()) {
                return v;
            }
        }
        return null;
    }

    private static void collectById(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectById(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private static Store store() throws Exception {
        return TestServer.start().getStore();
    }

    private static View studentCell(AdapterView<?> grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (name.equals(text(grid.getChildAt(i), R.id.stu_name))) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /** A page of a theme row: the row's horizontal strip holds one view per page. */
    private static View page(View themeRow, int index) {
        ViewGroup strip = (ViewGroup) themeRow.findViewById(R.id.horizontal_listview);
        return ((ViewGroup) strip.getChildAt(0)).getChildAt(index);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
