/*
 * Editing modes set on the activity, with Idle between edits.
 */
package com.veldevik.ftouch.input;

public enum EditMode { Transform, Morphy, Switch, Sticker, Idle };
