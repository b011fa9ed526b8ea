package com.like;

/**
 * Stand-in for the like button library's listener (not served by any registry): liked() is told
 * of a like, unLiked() of an unlike.
 */
public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
