/*
 * A checked exception with no fields beyond serialVersionUID; its four constructors forward
 * message and cause unchanged to Exception, so any method throwing it must declare it and callers
 * must catch or rethrow.
 */
package com.talterel.library.music.exception;

/**
 * 歌曲重复添加异常
 */
public class RepeatToAddException extends Exception {
    /** 序列 */
    private static final long serialVersionUID = -4326345298303794979L;

    /**
     * 歌曲重复添加异常
     */
    public RepeatToAddException() {
        super();
    }

    /**
     * 歌曲重复添加异常
     * 
     * @param detailMessage
     * @param throwable
     */
    public RepeatToAddException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * 歌曲重复添加异常
     * 
     * @param detailMessage
     */
    public RepeatToAddException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * 歌曲重复添加异常
     * 
     * @param throwable
     */
    public RepeatToAddException(Throwable throwable) {
        super(throwable);
    }

}
