package com.cyvorio.rc.modules.tranining;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.commons.xutils.WebUtils;
import com.cyvorio.rc.modules.tranining.map.fragment.GameMapFragment;
import com.cyvorio.rc.modules.tranining.map.fragment.MapBootFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/** The training map (issue 17): the map list, a map's levels and bags. */
@RunWith(RobolectricTestRunner.class)
public class TrainingMapTest extends JobTestSupport {

    /** Opens the map list as the app's link does and a map from it. */
    private ListView openMapList() throws Exception {
        signIn();
        WebUtils.openHybirdUrlInMain((BaseUIFragment<?>) top(), "hybird://method/openTSelectMap");
        waitFor(TSelectMapFragment.class);
        ListView maps = find(ListView.class);
        waitUntil(() -> maps.getAdapter() != null && maps.getAdapter().getCount() > maps.getHeaderViewsCount());
        return maps;
    }

    private ListView find(Class<ListView> type) {
        return find(top().getView(), type);
    }

    @Test
    public void mapListOpensTheMap() throws Exception {
        ListView maps = openMapList();
        int first = maps.getHeaderViewsCount();
        View row = maps.getAdapter().getView(first, null, maps);
        assertContains(texts(row), "迷宫探险|", "三年级奥数：找规律|", "128人已加入|", "40学贝待领取|", "0/|", "4|");
        maps.performItemClick(row, first, first);
        waitFor(MapBootFragment.class);
        assertContains(texts(top().getView()), "欢迎来到迷宫|");
        clickText(top().getView(), "欢迎来到迷宫");
        waitFor(GameMapFragment.class);
        shot("target/trainingmap.png");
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
