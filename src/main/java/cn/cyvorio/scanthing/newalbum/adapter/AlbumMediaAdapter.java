/*
 * Lists albums for an album picker. Each row takes its name from albumNames by position and looks
 * up that name's photo list in albumPhotos. It shows the last photo of that list as a cover, with
 * the text "name(count)". The row count follows albumNames, so every name must have a list in the
 * map. Tapping a row passes the album name to the listener set through setOnItemClickListener.
 */
package cn.cyvorio.scanthing.newalbum.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyvorio.scanthing.R;
import cn.cyvorio.scanthing.newalbum.beans.PhotoInfos;
import cn.cyvorio.scanthing.utils.ImageUtils;

import com.cyvorio.rc.commons.widgets.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 名字文件夹
 *
 */
public class AlbumMediaAdapter extends RecyclerView.Adapter<AlbumMediaAdapter.AlbumViewHolder> {

    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * Sets the row order; each entry is also a key into albumPhotos.
     */
    private ArrayList<String> albumNames;
    private HashMap<String, ArrayList<PhotoInfos>> albumPhotos;

    /**
     * Both collections are kept by reference, not copied, so later changes show up once the
     * adapter is notified.
     */
    public AlbumMediaAdapter(Context context, ArrayList<String> albumNames, HashMap<String, ArrayList<PhotoInfos>> albumPhotos) {
        this.context = context;
        this.albumNames = albumNames;
        this.albumPhotos = albumPhotos;
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.media_list_album_layout, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        final String albumName = albumNames.get(position);
        ArrayList<PhotoInfos> list = albumPhotos.get(albumName);
        int count = list.size();
        if (count > 0) {
            // The last element of the list serves as the cover; an album "Camera" holding 12
            // photos is labelled "Camera(12)".
            PhotoInfos cover = list.get(list.size() - 1);
            String nameAndCount = albumName + "(" + count + ")";
            ImageUtils.loadImage(cover.path, holder.thumbnail);
            holder.nameCount.setText(nameAndCount);
            // The listener field is read at click time, so a listener set after rows are bound
            // still receives clicks.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(albumName);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return albumNames.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String albumName);
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public TextView nameCount;
        public RoundImageView thumbnail;

        /**
         * Views are looked up once per holder and reused each time the row is rebound.
         */
        public AlbumViewHolder(View itemView) {
            super(itemView);
            thumbnail = (RoundImageView) itemView.findViewById(R.id.id_thumbnail);
            nameCount = (TextView) itemView.findViewById(R.id.id_name_count);
            root = itemView.findViewById(R.id.id_root);
        }
    }
}
