/*
 * Stand-in for DBFlow 4.x's @Column (com.raizlabs.android.dbflow), written for this project.
 * It only marks the model: the hand-written *_Table adapters do the work, no processor runs.
 */
package com.raizlabs.android.dbflow.annotation;

public @interface Column {
}
