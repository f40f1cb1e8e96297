package com.tordetix.nsdk;

/**
 * The settings class ApiUrls under its short name: every member is ApiUrls' own.
 */
public class C extends ApiUrls {
}
