/*
 * RecyclerView row holder with public image and text views; the constructor only passes the row
 * view up, leaving both fields null.
 */
package com.calvoza.otatool.picker.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {

  public ImageView imageView;
  public TextView textView;

  public ViewHolder(View itemView) {
    super(itemView);
  }
}
