/*
 * Reads a world's map from an XML asset and draws it as an engine node. Layers are parsed, sorted
 * by their order attribute and turned into scaled render nodes. Sprites are kept by name so that
 * taps and state changes can reach them. The map info set by setMapDetailInfo drives each sprite's
 * state on every draw and decides which level, bag or badge a tap reports to the listener. Call
 * loadMap after the scene has its size, and call setMapDetailInfo before draw shows anything or a
 * tap is passed on.
 */
package com.cyvorio.rc.modules.tranining.map.scene;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.solsabex.framework.animation.Director;
import com.solsabex.framework.animation.sprite.CNode;
import com.solsabex.framework.animation.sprite.CPoint;
import com.solsabex.framework.animation.texture.CTexture;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.app.fragment.GameFragment;
import com.cyvorio.rc.base.bean.OnlineMapDetailInfo;
import com.cyvorio.rc.modules.tranining.map.parser.node.MapNode;
import com.cyvorio.rc.modules.tranining.map.parser.node.MapNodeLayer;
import com.cyvorio.rc.modules.tranining.map.parser.node.MapNodeLine;
import com.cyvorio.rc.modules.tranining.map.parser.node.MapNodeSprite;
import com.cyvorio.rc.modules.tranining.map.parser.utils.XMLUtils;
import com.cyvorio.rc.modules.tranining.map.render.node.LineNode;
import com.cyvorio.rc.modules.tranining.map.render.node.StateSprite;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The map of one training world, drawn by the engine from its map file (an asset XML of layers of
 * sprites and lines, read into the map parser's nodes and shown by the render nodes): its levels,
 * each level's bag and the world's badge (the bag that belongs to no level). A tap on a level, a
 * bag or the badge goes to the click listener. A key comes out of a bag whose prop is a key (the
 * first prop of each world: 1, 5, 9, ...); each level unlocked after the first used one.
 */
public class GameMapScene extends CNode {

    /**
     * Called from onSpriteClick, only after map info and a listener are both set; the node passed
     * is the tapped sprite itself.
     */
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
    /**
     * Set when a bag sprite is tapped, before onBagClick runs, so getCurrentLevelInfo and
     * updateBagState act on that bag from inside the callback.
     */
    private OnlineMapDetailInfo.OnlineBagInfo currentBag;
    /**
     * Read on each draw; true paints the yellow circle in the lower left corner.
     */
    private boolean keyAnimation;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The render nodes of the map file's sprites, by name. */
    private final HashMap<String, StateSprite> sprites = new HashMap<String, StateSprite>();

    public GameMapScene(GameFragment<?> fragment, Director director) {
        super(director);
        this.fragment = fragment;
    }

    public void setGameMapClickListener(GameMapClickListener listener) {
        this.listener = listener;
    }

    /** The map fills the given size; {@code path} names the world's layout file. */
    public void loadMap(String path, int width, int height) {
        // Kept before parsing, so getMapPath returns the path even when the load fails.
        mapPath = path;
        // Comes first because buildNodes scales every node against getWidth and getHeight.
        setSize(width, height);
        try {
            buildNodes(parseMap(path));
        } catch (Exception e) {
            // Any failure in parsing or building ends the load here; sprites built before the
            // failure stay in the map.
            LogUtil.error("GameMapScene", "map " + path + " not loaded: " + e);
        }
    }

    public String getMapPath() {
        return mapPath;
    }

    public void setMapDetailInfo(OnlineMapDetailInfo mapDetailInfo) {
        this.mapDetailInfo = mapDetailInfo;
    }

    private static boolean isKey(int propType) {
        // Props 1, 5 and 9 are keys because (p - 1) % 4 is 0; 2 gives 1, and 0 is excluded by the
        // first test.
        return propType > 0 && (propType - 1) % 4 == 0;
    }

    /** Keys found in opened bags less the keys spent on the levels unlocked after the first. */
    public int getKeyCount() {
        if (mapDetailInfo == null) {
            return 0;
        }
        int found = 0;
        for (OnlineMapDetailInfo.OnlineBagInfo bag : mapDetailInfo.bags) {
            // Only opened bags (status 2) count, so a key in a bag that is not yet opened adds
            // nothing.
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
        // The first unlocked level costs no key. For example, 3 keys found and 2 levels unlocked
        // give 3 - 1 = 2; with no level unlocked, max(0, -1) spends nothing.
        return Math.max(0, found - Math.max(0, unlocked - 1));
    }

    /** The index of the first locked level, the one a key opens; -1 when none is locked. */
    public int getKeyUnlockLevel() {
        if (mapDetailInfo != null) {
            for (OnlineMapDetailInfo.OnlineLevelInfo level : mapDetailInfo.levels) {
                // Uses the list order, so the first status-0 level wins; a non-numeric index there
                // gives -1 at once, without looking at later levels.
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
            // TextUtils.equals also matches two null ids.
            if (TextUtils.equals(level.levelId, currentBag.levelId)) {
                return level;
            }
        }
        return null;
    }

    /** Marks the bag tapped last opened (or closed) and whether the key panel animates. */
    public void updateBagState(boolean opened, boolean showKeyAnimation) {
        if (currentBag != null) {
            // Any value other than opened sets the bag back to 1, the ready status that
            // updateStates draws as state 1.
            currentBag.status = opened ? 2 : 1;
        }
        keyAnimation = showKeyAnimation;
    }

    /** The map file's layers, in their order, each with its nodes. */
    private List<MapNodeLayer> parseMap(String path) throws Exception {
        InputStream in = director.getContext().getAssets().open(path);
        List<MapNodeLayer> layers = new ArrayList<MapNodeLayer>();
        try {
            // getElementsByTagName collects layer elements at any depth, in document order.
            NodeList layerNodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("layer");
            for (int i = 0; i < layerNodes.getLength(); i++) {
                Node layerNode = layerNodes.item(i);
                MapNodeLayer layer = new MapNodeLayer();
                layer.setName(XMLUtils.getAttribute(layerNode, "name"));
                layer.setOrder(MathUtils.parseInt(XMLUtils.getAttribute(layerNode, "order")));
                layer.setSize(MathUtils.parseInt(XMLUtils.getAttribute(layerNode, "width")),
                        MathUtils.parseInt(XMLUtils.getAttribute(layerNode, "height")));
                NodeList children = layerNode.getChildNodes();
                for (int j = 0; j < children.getLength(); j++) {
                    Node child = children.item(j);
                    // Attributes are read for every child, including ones that are skipped below.
                    String name = XMLUtils.getAttribute(child, "name");
                    int w = MathUtils.parseInt(XMLUtils.getAttribute(child, "width"));
                    int h = MathUtils.parseInt(XMLUtils.getAttribute(child, "height"));
                    MapNode node;
                    if ("sprite".equals(child.getNodeName())) {
                        MapNodeSprite sprite = new MapNodeSprite(name, w, h);
                        sprite.image = XMLUtils.getAttribute(child, "image");
                        sprite.selectedImage = XMLUtils.getAttribute(child, "selectedImage");
                        sprite.disabledImage = XMLUtils.getAttribute(child, "disabledImage");
                        node = sprite;
                    } else if ("line".equals(child.getNodeName())) {
                        MapNodeLine line = new MapNodeLine(name, w, h);
                        line.fromId = XMLUtils.getAttribute(child, "fromId");
                        line.toId = XMLUtils.getAttribute(child, "toId");
                        line.color = XMLUtils.getAttribute(child, "color");
                        line.dashed = "true".equals(XMLUtils.getAttribute(child, "dashed"));
                        node = line;
                    } else {
                        // Children that are neither sprite nor line get no position and are not
                        // added.
                        continue;
                    }
                    node.setX(MathUtils.parseInt(XMLUtils.getAttribute(child, "x")));
                    node.setY(MathUtils.parseInt(XMLUtils.getAttribute(child, "y")));
                    layer.addNode(node);
                }
                layers.add(layer);
            }
        } finally {
            in.close();
        }
        // Ascending order; Collections.sort is stable, so layers with equal order keep their
        // document order.
        Collections.sort(layers, new Comparator<MapNodeLayer>() {
            @Override
            public int compare(MapNodeLayer a, MapNodeLayer b) {
                return a.getOrder() - b.getOrder();
            }
        });
        return layers;
    }

    /** The asset image, kept in the engine's bitmap cache. */
    private CTexture texture(String image) throws Exception {
        // The cache key is the asset path, so every sprite that names the same image shares one
        // decoded bitmap.
        Bitmap bitmap = director.getBitmapCache().get(image);
        if (bitmap == null) {
            InputStream in = director.getContext().getAssets().open(image);
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            director.getBitmapCache().put(image, bitmap);
        }
        return CTexture.create(director, bitmap);
    }

    /** Makes the render nodes of the map's layers, scaled from the layer's size to the scene's. */
    private void buildNodes(List<MapNodeLayer> layers) throws Exception {
        // Names are indexed across all layers first, so a line can join sprites in any layer; a
        // repeated name keeps the last node.
        HashMap<String, MapNode> byName = new HashMap<String, MapNode>();
        for (MapNodeLayer layer : layers) {
            if (layer.getNodes() != null) {
                for (MapNode node : layer.getNodes()) {
                    byName.put(node.getName(), node);
                }
            }
        }
        for (MapNodeLayer layer : layers) {
            if (layer.getNodes() == null) {
                continue;
            }
            // Scales layer units to scene pixels: a 1000-wide layer in a 500-wide scene gives sx
            // 0.5, so x 200 lands at 100. A layer width of 0 leaves the scale at 1.
            float sx = layer.getWidth() > 0 ? getWidth() / (float) layer.getWidth() : 1;
            float sy = layer.getHeight() > 0 ? getHeight() / (float) layer.getHeight() : 1;
            for (MapNode node : layer.getNodes()) {
                if (node instanceof MapNodeLine) {
                    MapNodeLine line = (MapNodeLine) node;
                    LineNode lineNode = LineNode.create(director);
                    // An unparsable color throws and ends the build in loadMap's catch.
                    lineNode.setColor(Color.parseColor(line.color));
                    lineNode.setLineType(line.dashed ? 1 : 0);
                    // A fromId or toId that names no node passes null to center, which throws and
                    // also ends the build.
                    lineNode.setStartPoint(center(byName.get(line.fromId), sx, sy));
                    lineNode.setEndPoint(center(byName.get(line.toId), sx, sy));
                } else if (node instanceof MapNodeSprite) {
                    final MapNodeSprite mapSprite = (MapNodeSprite) node;
                    StateSprite sprite = new StateSprite(director, texture(mapSprite.image)) {
                        @Override
                        public boolean onTouch(MotionEvent event) {
                            boolean took = super.onTouch(event);
                            // Reports a click only when the sprite took the event and the finger
                            // lifts.
                            if (took && event.getActionMasked() == MotionEvent.ACTION_UP) {
                                onSpriteClick(mapSprite.getName(), this);
                            }
                            return took;
                        }
                    };
                    sprite.setTag(mapSprite.getName());
                    // Size and position use the same layer scale; the casts drop the fractions.
                    sprite.setSize((int) (node.getWidth() * sx), (int) (node.getHeight() * sy));
                    sprite.setPosition(new Point((int) (node.getX() * sx), (int) (node.getY() * sy)));
                    sprite.setTextures(texture(mapSprite.image), texture(mapSprite.selectedImage),
                            texture(mapSprite.disabledImage));
                    sprites.put(mapSprite.getName(), sprite);
                }
            }
        }
    }

    private static CPoint center(MapNode node, float sx, float sy) {
        CPoint point = new CPoint();
        // Midpoint of the node's box, then scaled: x 100 with width 50 at scale 0.5 gives 125 *
        // 0.5 = 62.5, which becomes 62.
        point.x = (short) ((node.getX() + node.getWidth() / 2) * sx);
        point.y = (short) ((node.getY() + node.getHeight() / 2) * sy);
        return point;
    }

    private OnlineMapDetailInfo.OnlineBagInfo bagOf(String levelId) {
        for (OnlineMapDetailInfo.OnlineBagInfo bag : mapDetailInfo.bags) {
            // Returns the first match; the badge bag is the one whose levelId is the empty string,
            // which a null levelId does not match.
            if (TextUtils.equals(bag.levelId, levelId)) {
                return bag;
            }
        }
        return null;
    }

    /** A level's sprite is named level_(its index), its bag's bag_(the index), the badge's badge. */
    private void onSpriteClick(String name, CNode node) {
        if (mapDetailInfo == null || listener == null) {
            return;
        }
        if ("badge".equals(name)) {
            // The badge has no level, so its bag is found by the empty level id; with no such bag
            // the tap does nothing.
            OnlineMapDetailInfo.OnlineBagInfo badge = bagOf("");
            if (badge != null) {
                listener.onBadgeClick(mapDetailInfo, badge);
            }
            return;
        }
        for (OnlineMapDetailInfo.OnlineLevelInfo level : mapDetailInfo.levels) {
            // Sprite names are compared with each level's index, so level_3 matches the level
            // whose levelIndex is "3".
            if (name.equals("level_" + level.levelIndex)) {
                listener.onLevelClick(level, node);
            } else if (name.equals("bag_" + level.levelIndex) && bagOf(level.levelId) != null) {
                // Stored before the listener runs, which lets the listener's later updateBagState
                // mark this bag.
                currentBag = bagOf(level.levelId);
                listener.onBagClick(currentBag, node);
            }
        }
    }

    /** A locked level shows disabled; a bag closed disabled, ready normal, opened selected. */
    private void updateStates() {
        for (OnlineMapDetailInfo.OnlineLevelInfo level : mapDetailInfo.levels) {
            // Level status 0 maps to state 3, status 2 to state 1, and any other status to state
            // 2.
            setState("level_" + level.levelIndex, level.status == 0 ? 3 : level.status == 2 ? 1 : 2);
            OnlineMapDetailInfo.OnlineBagInfo bag = bagOf(level.levelId);
            if (bag != null) {
                // Bag status 0 maps to state 3, status 1 to state 1, and any other status,
                // including opened, to state 2.
                setState("bag_" + level.levelIndex, bag.status == 0 ? 3 : bag.status == 1 ? 1 : 2);
            }
        }
        OnlineMapDetailInfo.OnlineBagInfo badge = bagOf("");
        if (badge != null) {
            setState("badge", badge.status == 0 ? 3 : badge.status == 1 ? 1 : 2);
        }
    }

    private void setState(String name, int state) {
        StateSprite sprite = sprites.get(name);
        if (sprite != null) {
            sprite.setState(state);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Paints nothing until map info is set and the scene has a width.
        if (mapDetailInfo == null || getWidth() == 0) {
            return;
        }
        canvas.drawColor(Color.rgb(200, 230, 201));
        // States are rebuilt every frame, so a status changed through updateBagState shows on the
        // next draw.
        updateStates();
        if (keyAnimation) {
            paint.setColor(Color.rgb(255, 193, 7));
            // Sized from the width: at width 1200 the radius is 50 and the center sits 100 pixels
            // in from the left and bottom.
            canvas.drawCircle(getWidth() / 12, getHeight() - getWidth() / 12, getWidth() / 24, paint);
        }
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // The scene itself takes no touch; clicks are detected in the sprites' own onTouch.
        return false;
    }
}
