package com.talterel.ring.mutual.entity;

import com.talterel.library.cmmee.entity.ToneEntity;

import java.util.ArrayList;

/**
 * @desc 铃声详情实体
 */
public class RingDetailEntity {

    /**
     * 发布日期 Y-m-d H:i:s 格式
     */
    public String verify_date;

    /**
     * 试听 URL
     */
    public String play_url;

    /**
     * 铃音对像
     */
    public ToneEntity ring;

    /**
     * 标题
     */
    public String title;

    /**
     * 时长
     */
    public int duration;

    /**
     * 用户信息
     */
    public ArtistEntity user;

    /**
     * Non-static inner class; the JSON mapper has to build it through a RingDetailEntity.
     */
    public class ArtistEntity {

        /**
         * 头像
         */
        public String avatar;

        /**
         * 昵称
         */
        public String nick;
    }


    /**
     * 文件列表
     */
    public ArrayList<TrackFileEntity> file_list;
}
