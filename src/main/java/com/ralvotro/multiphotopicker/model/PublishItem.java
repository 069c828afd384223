package com.ralvotro.multiphotopicker.model;

import java.io.Serializable;

/** What PublishView.PublishCallback hands on when a publish is made. */
public class PublishItem implements Serializable {
}
