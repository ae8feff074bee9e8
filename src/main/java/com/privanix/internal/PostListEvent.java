/*
 * Discussion module event carrying the list of posts given at construction, returned as that same
 * list.
 */
package com.privanix.internal;

import java.util.List;

public class PostListEvent extends DiscussionModuleEvent {
  private List<Post> posts;

  public PostListEvent(List<Post> posts) {
    this.posts = posts;
  }

  public List<Post> getPosts() {
    return this.posts;
  }
}
