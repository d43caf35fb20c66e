/*
 * Lists MusicInfo entries as artist-name rows and colours the row whose music URL equals that of
 * the recent track read from SharePreferecnceUtil. The recent track is read again on every bind,
 * so rebinding the list picks up a changed recent track.
 */
package com.quavidex.btsmart.ledshoes.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.entity.MusicInfo;
import com.quavidex.btsmart.ledshoes.utils.SharePreferecnceUtil;
import com.quavidex.btsmart.ledshoes.widget.AppTextView;

import java.util.List;

/**
 * 音乐播放顺序列表适配器
 */
public class MusicPlaylistAdapter extends AbstractTAdapter<MusicInfo, MusicPlaylistAdapter.MusicHolder> {
    /**
     * These are adapter fields, not locals; every bind sets mUrlRecent again before the compare.
     */
    private String mUrlRecent="";
    private String mUrl="";
    public MusicPlaylistAdapter(Context context, List<MusicInfo> list) {
        super(context, list);
    }
    @Override
    protected MusicHolder getHolder(View contentView) {
        return new MusicHolder(contentView);
    }
    @Override
    protected int getContentViewId() {
        return R.layout.item_list_music;
    }
    @Override
    protected void bindEvent(MusicHolder holder, int position) {
        MusicInfo musicInfo = mDataLists.get(position);
        // For artist A and name B the row reads A-B.
        holder.tvArtistSong.setText(musicInfo.getArtist() + "-" + musicInfo.getName());
        MusicInfo musicInforEcent = SharePreferecnceUtil.getRecentMusic();
       // When no recent track is stored, mUrlRecent is emptied, so no row is highlighted.
       if (musicInforEcent != null){
           mUrlRecent = musicInforEcent.getMusicUrl();
           mUrl = musicInfo.getMusicUrl();
       } else {
           mUrlRecent = "";
       }
        // Both URLs must be non-empty, so two empty URLs never count as a match; a match gets
        // music_purple and anything else gets btn_enable_color.
        if (!TextUtils.isEmpty(mUrl)&&!TextUtils.isEmpty(mUrlRecent)&& mUrl.equals(mUrlRecent)){
            holder.tvArtistSong.setTextColor(ContextCompat.getColor(mContext,R.color.music_purple));
        }else {
            // Setting the colour in both branches keeps a reused holder from carrying a highlight
            // left over from an earlier bind.
            holder.tvArtistSong.setTextColor(ContextCompat.getColor(mContext,R.color.btn_enable_color));
        }
    }
    /**
     * Static, so holders keep no reference to the adapter; its field is package-visible so the
     * view binder can assign it.
     */
    protected static class MusicHolder extends BaseHolder {
        @Bind(R.id.tv_name_artist)
        AppTextView tvArtistSong;//音乐歌名
        public MusicHolder(View itemView) {
            super(itemView);
        }
    }
}
