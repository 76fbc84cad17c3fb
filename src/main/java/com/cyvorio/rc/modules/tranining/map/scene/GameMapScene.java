package com.cyvorio.rc.modules.tranining.map.scene;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.solsabex.framework.animation.Director;
import com.solsabex.framework.animation.sprite.CNode;
import com.solsabex.framework.app.fragment.GameFragment;
import com.cyvorio.rc.base.bean.OnlineMapDetailInfo;

import java.util.List;

/**
 * The map of one training world, drawn by the engine: its levels in a row, each level's bag below
 * it and the world's badge (the bag that belongs to no level) at the end. A tap on a level, a bag
 * or the badge goes to the click listener. A key comes out of a bag whose prop is a key (the
 * first prop of each world: 1, 5, 9, ...); each level unlocked after the first used one.
 */
public class GameMapScene extends CNode {

    public interface GameMapClickListener {
        void onLevelClick(OnlineMapDetailInfo.OnlineLevelInfo levelInfo, CNode node);

        void onBagClick(OnlineMapDetailInfo.OnlineBagInfo bagInfo, CNode clickNode);

        void onBadgeClick(OnlineMapDetailInfo mapInfo, OnlineMapDetailInfo.OnlineBagInfo bagInfo);
    }

    public boolean isStudyCardUser;

    private final GameFragment<?> fragment;
    private GameMapClickListener listener;
    private OnlineMapDetailInfo mapDetailInfo;
    private String mapPath;
    private OnlineMapDetailInfo.OnlineBagInfo currentBag;
    private boolean keyAnimation;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GameMapScene(GameFragment<?> fragment, Director director) {
        super(director);
        this.fragment = fragment;
    }

    public void setGameMapClickListener(GameMapClickListener listener) {
        this.listener = listener;
    }

    /** The map fills the given size; {@code path} names the world's layout file. */
    public void loadMap(String path, int width, int height) {
        mapPath = path;
        setSize(width, height);
    }

    public String getMapPath() {
        return mapPath;
    }

    public void setMapDetailInfo(OnlineMapDetailInfo mapDetailInfo) {
        this.mapDetailInfo = mapDetailInfo;
    }

    private static boolean isKey(int propType) {
        return propType > 0 && (propType - 1) % 4 == 0;
    }

    /** Keys found in opened bags less the keys spent on the levels unlocked after the first. */
    public int getKeyCount() {
        if (mapDetailInfo == null) {
            return 0;
        }
        int found = 0;
        for (OnlineMapDetailInfo.OnlineBagInfo bag : mapDetailInfo.bags) {
            if (bag.status == 2 && isKey(bag.propType)) {
                found++;
            }
        }
        int unlocked = 0;
        for (OnlineMapDetailInfo.OnlineLevelInfo level : mapDetailInfo.levels) {
            if (level.status != 0) {
                unlocked++;
            }
        }
        return Math.max(0, found - Math.max(0, unlocked - 1));
    }

    /** The index of the first locked level, the one a key opens; -1 when none is locked. */
    public int getKeyUnlockLevel() {
        if (mapDetailInfo != null) {
            for (OnlineMapDetailInfo.OnlineLevelInfo level : mapDetailInfo.levels) {
                if (level.status == 0) {
                    try {
                        return Integer.parseInt(level.levelIndex);
                    } catch (NumberFormatException e) {
                        return -1;
                    }
                }
            }
        }
        return -1;
    }

    /** The level of the bag tapped last. */
    public OnlineMapDetailInfo.OnlineLevelInfo getCurrentLevelInfo() {
        if (mapDetailInfo == null || currentBag == null) {
            return null;
        }
        for (OnlineMapDetailInfo.OnlineLevelInfo level : mapDetailInfo.levels) {
            if (TextUtils.equals(level.levelId, currentBag.levelId)) {
                return level;
            }
        }
        return null;
    }

    /** Marks the bag tapped last opened (or closed) and whether the key panel animates. */
    public void updateBagState(boolean opened, boolean showKeyAnimation) {
        if (currentBag != null) {
            currentBag.status = opened ? 2 : 1;
        }
        keyAnimation = showKeyAnimation;
    }

    private List<OnlineMapDetailInfo.OnlineLevelInfo> levels() {
        return mapDetailInfo.levels;
    }

    private int cellWidth() {
        return getWidth() / (levels().size() + 1);
    }

    private OnlineMapDetailInfo.OnlineBagInfo bagOf(String levelId) {
        for (OnlineMapDetailInfo.OnlineBagInfo bag : mapDetailInfo.bags) {
            if (TextUtils.equals(bag.levelId, levelId)) {
                return bag;
            }
        }
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mapDetailInfo == null || getWidth() == 0) {
            return;
        }
        int cell = cellWidth();
        int radius = cell / 3;
        int levelY = getHeight() / 3;
        int bagY = getHeight() * 2 / 3;
        for (int i = 0; i < levels().size(); i++) {
            OnlineMapDetailInfo.OnlineLevelInfo level = levels().get(i);
            int x = cell * i + cell / 2;
            paint.setColor(level.status == 0 ? Color.GRAY : level.status == 2 ? Color.rgb(76, 175, 80) : Color.rgb(33, 150, 243));
            canvas.drawCircle(x, levelY, radius, paint);
            OnlineMapDetailInfo.OnlineBagInfo bag = bagOf(level.levelId);
            if (bag != null) {
                paint.setColor(bag.status == 2 ? Color.LTGRAY : bag.status == 1 ? Color.rgb(255, 193, 7) : Color.DKGRAY);
                canvas.drawRect(x - radius / 2, bagY - radius / 2, x + radius / 2, bagY + radius / 2, paint);
            }
        }
        OnlineMapDetailInfo.OnlineBagInfo badge = bagOf("");
        paint.setColor(badge != null && badge.status == 2 ? Color.rgb(255, 215, 0) : Color.GRAY);
        canvas.drawCircle(cell * levels().size() + cell / 2, getHeight() / 2, radius, paint);
        if (keyAnimation) {
            paint.setColor(Color.rgb(255, 193, 7));
            canvas.drawCircle(cell / 2, getHeight() - radius, radius / 2, paint);
        }
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        if (mapDetailInfo == null || getWidth() == 0 || event.getAction() != MotionEvent.ACTION_UP) {
            return mapDetailInfo != null && event.getAction() == MotionEvent.ACTION_DOWN;
        }
        int column = (int) (event.getX() / cellWidth());
        if (listener == null) {
            return true;
        }
        if (column >= levels().size()) {
            OnlineMapDetailInfo.OnlineBagInfo badge = bagOf("");
            if (badge != null) {
                listener.onBadgeClick(mapDetailInfo, badge);
            }
            return true;
        }
        OnlineMapDetailInfo.OnlineLevelInfo level = levels().get(column);
        if (event.getY() > getHeight() / 2) {
            OnlineMapDetailInfo.OnlineBagInfo bag = bagOf(level.levelId);
            if (bag != null) {
                currentBag = bag;
                listener.onBagClick(bag, this);
            }
        } else {
            listener.onLevelClick(level, this);
        }
        return true;
    }
}
