package com.tordetix.nsdk;

/**
 * The type of NSdk's field "support", which nothing sets or reads.
 */
class NSdkSupport {
}
