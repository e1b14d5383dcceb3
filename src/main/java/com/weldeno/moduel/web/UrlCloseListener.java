/*
 * Callback for the close-window URL; when shouldClose returns true, the view client consumes that
 * navigation.
 */
package com.weldeno.moduel.web;

/**
 * 目标URL的关闭事件响应
 */
public interface UrlCloseListener {

	boolean shouldClose();
}
