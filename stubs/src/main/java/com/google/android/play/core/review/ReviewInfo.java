// Stand-in for the Play in-app review token (Play Core is not served here).
package com.google.android.play.core.review;

public final class ReviewInfo {
}
