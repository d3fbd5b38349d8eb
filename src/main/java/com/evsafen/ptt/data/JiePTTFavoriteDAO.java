/*
 * Keeps the user's favourite boards and articles in two JieLocalData stores, one per data file.
 * Every lookup, insert and removal first copies the given object into a reduced form: name and url
 * for a board, and tag, title, board and url for an article. Stored entries therefore carry only
 * those fields and are compared in that same shape.
 */
package com.evsafen.ptt.data;

import com.evsafen.ptt.vo.JiePTTArticle;
import com.evsafen.ptt.vo.JiePTTBoard;
import com.evsafen.ui.util.JieLocalData;

import java.util.ArrayList;

public class JiePTTFavoriteDAO {

    private static final JieLocalData favoriteBoardLocalData = new JieLocalData("favorite_board.data");
    private static final JieLocalData favoriteArticleLocalData = new JieLocalData("favorite_article.data");

    /**
     * Returns the stored boards as JiePTTBoard objects that hold only name and url.
     */
    public static ArrayList<JiePTTBoard> getBoardList() {
        return favoriteBoardLocalData.getDataList(JiePTTBoard.class);
    }

    /**
     * Only name and url are copied; popularity and title are never stored.
     */
    private static JiePTTBoard getFavoriteBoard(JiePTTBoard pttBoard) {
        JiePTTBoard favoriteBoard = new JiePTTBoard();
        favoriteBoard.name = pttBoard.name;
        favoriteBoard.url = pttBoard.url;
        return favoriteBoard;
    }

    public static boolean contains(JiePTTBoard pttBoard) {
        JiePTTBoard favoriteBoard = getFavoriteBoard(pttBoard);
        return favoriteBoardLocalData.contains(favoriteBoard);
    }

    public static void insertBoard(JiePTTBoard pttBoard) {
        JiePTTBoard favoriteBoard = getFavoriteBoard(pttBoard);
        favoriteBoardLocalData.insert(favoriteBoard);
    }

    public static void removeBoard(JiePTTBoard pttBoard) {
        JiePTTBoard favoriteBoard = getFavoriteBoard(pttBoard);
        favoriteBoardLocalData.remove(favoriteBoard);
    }

    /**
     * Reordering is passed to the store by position.
     */
    public static void swapBoard(int i, int j) {
        favoriteBoardLocalData.swap(i, j);
    }

    public static ArrayList<JiePTTArticle> getArticleList() {
        return favoriteArticleLocalData.getDataList(JiePTTArticle.class);
    }

    /**
     * Date, author, reply, desc and nextPage are left out of the stored copy.
     */
    private static JiePTTArticle getFavoriteArticle(JiePTTArticle pttArticle) {
        JiePTTArticle favoriteArticle = new JiePTTArticle();
        favoriteArticle.tag = pttArticle.tag;
        favoriteArticle.title = pttArticle.title;
        favoriteArticle.board = pttArticle.board;
        favoriteArticle.url = pttArticle.url;
        return favoriteArticle;
    }

    public static boolean contains(JiePTTArticle pttArticle) {
        JiePTTArticle favoriteArticle = getFavoriteArticle(pttArticle);
        return favoriteArticleLocalData.contains(favoriteArticle);
    }

    public static void insertArticel(JiePTTArticle pttArticle) {
        JiePTTArticle favoriteArticle = getFavoriteArticle(pttArticle);
        favoriteArticleLocalData.insert(favoriteArticle);
    }

    public static void removeArticle(JiePTTArticle pttArticle) {
        JiePTTArticle favoriteArticle = getFavoriteArticle(pttArticle);
        favoriteArticleLocalData.remove(favoriteArticle);
    }

    public static void swapArticle(int i, int j) {
        favoriteArticleLocalData.swap(i, j);
    }

}
