/*
 * Builds the body of a game's page from the game page template and the game loaded in the
 * constructor, both in the page's language. When the game is not on the device, only the download
 * placeholder is filled; otherwise the button row and the level list are filled. Placeholders that
 * are left unfilled stay in the markup as HTML comments. If either the template or the game is
 * missing, the body is set to an empty string.
 */
package hu.jalmetra.myappstest.Pages;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.Game.Game;
import hu.jalmetra.EContentViewer.Bean.Game.GameItem;
import hu.jalmetra.EContentViewer.Bean.Game.GameLevel;
import hu.jalmetra.EContentViewer.Bean.Game.GameState;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Pages.CPContent;
import hu.jalmetra.EContentViewer.Util.GameUtil;
import hu.jalmetra.EContentViewer.db.DAO.ContentDAO;
import hu.jalmetra.EContentViewer.db.DAO.GameDAO;
import hu.jalmetra.myappstest.MyApplicationContext;
import hu.jalmetra.myappstest.R;

/**
 * Page for one game: the game page template with its placeholders swapped for markup built from
 * the game. A game not on the device offers the download; a downloaded one offers launch, new
 * game, delete and (when the game has an update) update, and per level its items with their
 * completion, the score so far, launch and the score board.
 */
public class CPGame extends CPContent {

    /**
     * Loaded once, in the constructor, and read on every render; it is null when no game has this
     * id in this language.
     */
    private final Game game;

    public CPGame(int gameId, String lang) {
        super(gameId, lang);
        game = GameDAO.getInstance(context).selectByIdAndLang(gameId, lang);
        // The page's own content is replaced by the shared game page template, so the placeholders
        // replaced in renderBody come from that template.
        setContent(ContentDAO.getInstance(context).selectByPriKey(MyApplicationContext.getGamePage(lang), lang));
    }

    @Override
    protected void renderBody() {
        String html = "";
        if (getContent() != null && game != null) {
            int id = game.getId();
            html = getContent().getContent_start().replace("<!-- PH_GAME_TITLE_PH -->", game.getName())
                    .replace("<!-- PH_GAME_DESC_PH -->", game.getDescription() == null ? "" : game.getDescription());
            // Only one of the two button placeholders is filled, depending on whether the game is
            // on the device; for id 7 the download button calls downloadGame('7').
            if (!ApplicationContext.isGameExists(id)) {
                html = html.replace("<!-- PH_BUTTONS_GAME_DOWNLOAD_PH -->", button("downloadGame('" + id + "')", "download", R.string.download));
            } else {
                html = html.replace("<!-- PH_BUTTONS_GAME_PH -->", button("launchGame('" + id + "')", "start", R.string.game_start)
                        + button("newGame('" + id + "')", "new", R.string.game_new)
                        + button("deleteGame('" + id + "')", "delete", R.string.game_delete)
                        + (game.hasUpdate() ? button("updateGame('" + id + "')", "update", R.string.refresh) : ""));
                StringBuilder levels = new StringBuilder();
                for (GameLevel level : game.getLevels()) {
                    // Completion is set for each level just before its items are read, so the
                    // check marks written below reflect this level's call.
                    GameUtil.getInstance().setItemsCompleted(game, level.getId());
                    levels.append("<li class=\"level\"><h2>").append(level.getName()).append("</h2><ul>");
                    for (GameItem item : game.getItems()) {
                        levels.append(item.isCompleted() ? "<li class=\"item completed\">✓ " : "<li class=\"item\">")
                                .append(item.getName()).append("</li>");
                    }
                    levels.append("</ul>");
                    // A level with no recorded state gets no score line.
                    GameState state = GameUtil.getInstance().getStateOfGame(id, level.getId());
                    if (state != null) levels.append("<p>").append(context.getString(R.string.your_score)).append(' ').append(state.getScore()).append("</p>");
                    // The level's buttons pass the level id as well; game 7, level 3 gives
                    // launchGame('7','3') and showScoreBoard('7','3').
                    levels.append(button("launchGame('" + id + "','" + level.getId() + "')", "start", R.string.game_start))
                            .append(button("showScoreBoard('" + id + "','" + level.getId() + "')", "scores", R.string.game_scores))
                            .append("</li>");
                }
                // The level list is only filled when the game is on the device.
                html = html.replace("<!-- PH_GAME_LEVELS_PH -->", levels);
            }
            html += getContent().getContent_end();
        }
        setContentPart(Enums.PagePartName.ptnBody, html);
    }

    /**
     * The action goes into onClick as it is, and type becomes an extra CSS class; the label is
     * looked up as a string resource.
     */
    private String button(String action, String type, int label) {
        return "<a onClick=\"" + action + "\"><div class=\"basic text " + type + " button\"><div class=\"label\">"
                + context.getString(label) + "</div></div></a>";
    }
}
