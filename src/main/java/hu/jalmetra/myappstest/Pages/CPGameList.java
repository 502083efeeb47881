package hu.jalmetra.myappstest.Pages;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.Game.Game;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Pages.CPContent;
import hu.jalmetra.EContentViewer.db.DAO.GameDAO;

import java.util.ArrayList;

/**
 * The game list page: the list template (its start opens the list, its end closes it) with one
 * item per game, which opens the game's page; the games on the device are marked "downloaded".
 */
public class CPGameList extends CPContent {

    private final ArrayList<Integer> gameIds;

    public CPGameList(int id, String lang, ArrayList<Integer> gameIds, int contentOrderingId) {
        super(id, lang);
        this.gameIds = gameIds;
    }

    @Override
    protected void renderBody() {
        StringBuilder html = new StringBuilder();
        if (getContent() != null) {
            html.append(getContent().getContent_start());
            for (int id : gameIds) {
                Game game = GameDAO.getInstance(context).selectByIdAndLang(id, lang);
                html.append("<li class=\"game").append(ApplicationContext.isGameExists(id) ? " downloaded" : "")
                        .append("\"><a onClick=\"navigateGameContent('").append(id).append("')\">")
                        .append(game.getName()).append("</a></li>");
            }
            html.append(getContent().getContent_end());
        }
        setContentPart(Enums.PagePartName.ptnBody, html.toString());
    }
}
