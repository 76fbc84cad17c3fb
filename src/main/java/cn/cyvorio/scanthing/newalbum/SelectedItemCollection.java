/*
 * Holds the user's picked photos as one process-wide instance, in pick order, with duplicates
 * judged by PhotoInfos equals and hashCode. Both album fragments and the grid adapter share it, so
 * a change made on one screen is seen on the others; AlbumFragment clears it when destroyed.
 */
package cn.cyvorio.scanthing.newalbum;

import android.text.TextUtils;

import cn.cyvorio.scanthing.newalbum.beans.PhotoInfos;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Selected images after media selection.
 *
 */
public class SelectedItemCollection {

    /**
     * With limit 1 add replaces the current pick, and any other value appends; the count cap is
     * SelectionSpec.maxSelectable, checked by isFull and callers, not here.
     */
    private int selectionLimit = 2; //默认为2
    private Set<PhotoInfos> selectedSet = new LinkedHashSet<>();

    private SelectedItemCollection() {
    }

    public static SelectedItemCollection getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 添加图片
     */
    public boolean add(PhotoInfos photoInfos) {
        if (selectionLimit == 1) { //单选需要清空，多选直接添加
            selectedSet.clear();
        }
        // Returns false if the item is already picked; it then keeps its original position.
        return selectedSet.add(photoInfos);
    }

    public boolean remove(PhotoInfos item) {
        return selectedSet.remove(item);
    }

    public void removeByPath(String path) {
        if (isEmpty()) {
            return;
        }

        // Removes only the first item with that path; the break ends iteration right after the
        // removal, which the set's iterator requires.
        for (PhotoInfos photoInfos: selectedSet) {
            if (TextUtils.equals(photoInfos.path, path)) {
                remove(photoInfos);
                break;
            }
        }
    }

    public ArrayList<PhotoInfos> getItems() {
        // A copy, so changes to the returned list don't affect the selection.
        return new ArrayList<>(selectedSet);
    }

    public ArrayList<String> getPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (PhotoInfos photoInfos : selectedSet) {
            paths.add(photoInfos.path);
        }
        return paths;
    }

    public boolean isEmpty() {
        return selectedSet ==null || selectedSet.isEmpty();
    }

    public boolean contains(PhotoInfos item) {
        return selectedSet.contains(item);
    }

    public boolean isFull() {
        // Compares with SelectionSpec.maxSelectable, not selectionLimit; with a maximum of 3,
        // three picks make this true.
        return selectedSet.size() == SelectionSpec.getInstance().maxSelectable;
    }

    public void setSelectionLimit(int selectionLimit) {
        this.selectionLimit = selectionLimit;
    }

    public int size() {
        return selectedSet.size();
    }

    // 1-based position in the selection, Integer.MIN_VALUE when not selected
    public int getCheckedNumber(PhotoInfos item) {
        // Copies the set on each call, so it is linear in the selection size; with picks A then B,
        // B gets 2.
        ArrayList<PhotoInfos> list = new ArrayList<>(selectedSet);
        int idx = list.indexOf(item);
        return idx < 0 ? Integer.MIN_VALUE : idx + 1;
    }

    //清除
    public void clear() {
        selectedSet.clear();
    }

    public PhotoInfos getLastItem() {
        if (selectedSet.isEmpty()) {
            return null;
        }

        ArrayList<PhotoInfos> list = getItems();
        // The most recently added item, since LinkedHashSet keeps insertion order.
        return list.get(list.size() - 1);
    }

    private static final class InstanceHolder {
        /**
         * Created on the first getInstance call; class initialization runs once, so every caller
         * gets this same instance.
         */
        private static final SelectedItemCollection instance = new SelectedItemCollection();
    }
}
