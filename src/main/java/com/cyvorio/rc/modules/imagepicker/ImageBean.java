/*
 * Holds one picker image: its file path or URL, whether it is selected, whether it is local, its
 * number among the selections, and a note. It implements Parcelable so lists of beans can travel
 * through Bundle arguments, which is how the pager fragment receives them. Equality compares paths
 * only.
 */
package com.cyvorio.rc.modules.imagepicker;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageBean implements Parcelable {

    private String path = null;
    private boolean selected = false;
    private boolean local = false;
    private int selectNumber;

    private String note;

    public ImageBean() {
    }

    public ImageBean(String path, boolean selected, boolean local) {
        this.path = path;
        this.selected = selected;
        this.local = local;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in a fixed order (path, selected, local, selectNumber, note), and
     * readBean reads them back in that same order, so the two methods must change together.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(path);
        parcel.writeInt(selected ? 1 : 0);
        parcel.writeInt(local ? 1 : 0);
        parcel.writeInt(selectNumber);
        parcel.writeString(note);
    }

    public static final Parcelable.Creator<ImageBean> CREATOR = new Parcelable.Creator<ImageBean>() {
        @Override
        public ImageBean createFromParcel(Parcel parcel) {
            return readBean(parcel);
        }

        @Override
        public ImageBean[] newArray(int size) {
            return newBeanArray(size);
        }

        private ImageBean readBean(Parcel parcel) {
            // Java evaluates arguments left to right, so the first int read becomes selected and
            // the second becomes local, matching the write order.
            ImageBean bean = new ImageBean(parcel.readString(),
                    parcel.readInt() == 1,
                    parcel.readInt() == 1);
            bean.selectNumber = parcel.readInt();
            bean.note = parcel.readString();
            return bean;
        }

        private ImageBean[] newBeanArray(int size) {
            return new ImageBean[size];
        }
    };

    public String getPath() {
        return this.path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean value) {
        this.selected = value;
    }

    public boolean isLocal() {
        return this.local;
    }

    public int getSelectNumber() {
        return this.selectNumber;
    }

    public void setSelectNumber(int selectNumber) {
        this.selectNumber = selectNumber;
    }

    /**
     * Two beans are equal when their paths match, and a bean with a null path equals nothing, not
     * even itself; List.remove and similar lookups therefore match by path alone.
     */
    @Override
    public boolean equals(Object o) {
        if (this.path == null || o == null) return false;
        return this.path.equals(((ImageBean) o).path);
    }
}
