package com.bravafen.yatapp.srvlib;

/**
 * The server's UpdateItem answer to GetAppUpdate. No field of it is read.
 */
public class TUpdateItem {
}
