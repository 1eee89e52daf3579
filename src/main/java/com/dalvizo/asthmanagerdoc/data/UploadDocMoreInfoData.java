/*
 * Adds no members of its own; it carries only what CommonData gives it.
 */
package com.dalvizo.asthmanagerdoc.data;

public class UploadDocMoreInfoData extends CommonData{
}
