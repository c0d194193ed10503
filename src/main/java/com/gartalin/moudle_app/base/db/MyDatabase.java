package com.gartalin.moudle_app.base.db;

/**
 * The app's one database, named by the models' @Table(database = MyDatabase.class). The DBFlow
 * stand-in (FlowManager) opens it as the file MyDatabase.db and finds each model's hand-written
 * *_Table adapter beside the model.
 */
public class MyDatabase {
}
