/*
 * Plain holder for one feedback item: its text, creation time and any reply with its date and
 * replier.
 */
package com.talterel.ring.mutual.entity;

/**
 * @desc 反馈实体
 */
public class FeedbackEntity {

    public int feedback_id;
    public String content;
    public String created;
    public String response;
    public String resp_date;
    public String resp_nick;
}
