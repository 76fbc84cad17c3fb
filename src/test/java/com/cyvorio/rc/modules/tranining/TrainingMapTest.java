package com.cyvorio.rc.modules.tranining;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.commons.xutils.WebUtils;
import com.cyvorio.rc.modules.tranining.map.dialog.MapLockedDialog;
import com.cyvorio.rc.modules.tranining.map.fragment.GameMapFragment;
import com.cyvorio.rc.modules.tranining.map.fragment.MapBootFragment;
import com.cyvorio.rc.student.R;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.UIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The training map (issue 17): the map list, the map drawn from its map file, a level opened from it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrainingMapTest extends JobTestSupport {

    /**
     * Opens the map list as the app's link does (hybird://method/openTSelectMap), the maze from it
     * and, past its welcome page, the map drawn from map/maze/maze.xml.
     */
    private void openMaze() throws Exception {
        signIn();
        WebUtils.openHybirdUrlInMain((BaseUIFragment<?>) top(), "hybird://method/openTSelectMap");
        waitFor(TSelectMapFragment.class);
        ListView maps = find(top().getView(), ListView.class);
        waitUntil(() -> maps.getAdapter() != null && maps.getAdapter().getCount() > maps.getHeaderViewsCount());
        int first = maps.getHeaderViewsCount();
        View row = maps.getAdapter().getView(first, null, maps);
        // Four levels, none passed; five bags of 5 and 20 coins still to take.
        assertContains(texts(row), "迷宫探险|", "三年级奥数：找规律|", "128人已加入|", "40学贝待领取|", "0/|", "4|");
        maps.performItemClick(row, first, first);
        waitFor(MapBootFragment.class);
        clickText(top().getView(), "欢迎来到迷宫");
        waitFor(GameMapFragment.class);
        shot("target/trainingmap.png");
    }

    @Test
    public void theFirstLevelOfTheMapOpensItsExplanation() throws Exception {
        openMaze();
        tapMap(180, 1100);
        waitFor(TVideoExplainFragment.class);
        // Level 1 (数列找规律)'s two missions, neither done.
        assertShown("等差数列", "隔项数列");
    }

    @Test
    public void aLockedLevelWithoutAKeyStaysLocked() throws Exception {
        openMaze();
        tapMap(540, 880);
        waitFor(MapLockedDialog.class);
        waitFor("去解锁");
    }

    /** Taps the map where the maze's map file puts a node (its centre, in the file's 720 x 1280). */
    private void tapMap(int x, int y) throws Exception {
        View map = find(R.id.rv_game);
        float px = x * UIUtils.getWindowWidth(activity) / 720f;
        float py = y * UIUtils.getWindowHeight(activity) / 1280f;
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px, py, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, px, py, 0));
        run(500);
    }

    private void shot(String file) throws Exception {
        run(1000);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
