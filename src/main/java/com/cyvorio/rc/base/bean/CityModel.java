/*
 * Represents a node in a region tree with a code, a name, a pinyin, a parent link and child nodes,
 * and can be sent through an Android Parcel. Writing sends the node and its children recursively
 * through writeList, and reading rebuilds the subtree and links each child back to its parent.
 * Equality compares only code and name.
 */
package com.cyvorio.rc.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CityModel implements Parcelable {

    private String code;
    private String name;
    private String pinyin;
    /**
     * parent is not parceled. It is restored only for children during reading, so a root that is
     * read back has a null parent.
     */
    private CityModel parent;
    private List<CityModel> children;

	/**
	 * Gives code "0" and an empty name and pinyin; the two-argument constructor leaves pinyin and
	 * children null.
	 */
	public CityModel() {
		code = "0";
		name = "";
		pinyin = "";
	}

    public CityModel(String code,String name){
        this.code = code;
        this.name = name;
    }

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

    public CityModel getParent() {
        return parent;
    }

    public void setParent(CityModel parent) {
        this.parent = parent;
    }

    /**
     * Returns the list itself. After a read from a Parcel it is non-null, but a model built by a
     * constructor keeps null until setChildren is called.
     */
    public List<CityModel> getChildren() {
        return children;
    }

    public void setChildren(List<CityModel> children) {
        this.children = children;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.pinyin);
        // The write order must match the Parcel constructor: code, name, pinyin, children. The
        // parent is not written, as it would write this node again; reading links each child back.
        dest.writeList(this.children);
    }



    private CityModel(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
        this.pinyin = in.readString();
        // Reading uses this class's loader. The list is created before readList because
        // readList fills an existing list.
        this.children = new ArrayList<CityModel>();
        in.readList(this.children, CityModel.class.getClassLoader());
        for (CityModel child : this.children) {
            child.parent = this;
        }
    }

    /**
     * CREATOR is the factory that Android looks up by name to rebuild instances from a Parcel.
     */
    public static final Creator<CityModel> CREATOR = new Creator<CityModel>() {
        public CityModel createFromParcel(Parcel source) {
            return new CityModel(source);
        }

        public CityModel[] newArray(int size) {
            return new CityModel[size];
        }
     } ;

    @Override
    public boolean equals(Object o) {
        if(this == o){
            return true;
        }
        if(!(o instanceof CityModel)){
            return false;
        }
        CityModel model = (CityModel)o;
        // Both code and name must be non-null and equal; two distinct models with null codes are
        // never equal.
        if(code != null && code.equals(model.code) && name != null && name.equals(model.name)){
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The same constant for every instance keeps hashCode consistent with equals, which
        // compares only code and name.
        return 0;
    }
}
