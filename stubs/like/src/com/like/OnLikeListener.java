package com.like;

/**
 * Stand-in for the like button library's listener (not served by any registry): a() is told of a
 * like, b() of an unlike, under the names its caller uses.
 */
public interface OnLikeListener {
    void a(LikeButton likeButton);

    void b(LikeButton likeButton);
}
