/*
 * Supplies localized UI strings and lays text out with one shared bitmap font. getText picks a
 * string from the current TextRenderer.language and an index. The measuring and drawing helpers
 * hand their work to the font that the static initializer loads once. wrapText uses that font's
 * widths to break a string into lines narrower than a given pixel width. Every method except
 * getText reads the one static font, so each of them relies on class initialization having built
 * it.
 */
package app.ui;

import app.render.Bitmap;
import app.render.BitmapFont;
import app.render.Painter;
import java.util.Vector;

public final class TextUtil 
{
    private static BitmapFont font = null;

    static
    {
        // At class initialization font is still null, so this branch runs and the font is built
        // once per class load.
        if(null == font)
        {
            // The font takes its glyphs from the /font.png resource and its character map,
            // per-character widths and vertical scale from FontTables.
            font = new BitmapFont(new Bitmap("/font.png"), FontTables.charMapSecondary, FontTables.charWidthsAlt, FontTables.fontScaleY);
        }
    }
    /**
     * Returns the string for Index in the language chosen by TextRenderer.language. Indices 0 to 5
     * are defined for languages 0 through 4, and each block uses the same layout: 0 loading label,
     * 1 aim of the game, 2 controls, 3 menu help, 4 and 5 short menu and back labels. Any other
     * index or language falls through every block to the fallback at the end.
     */
    public static String getText(int Index)
    {
    // Language 0 holds the English texts. An Index with no matching case drops out of the switch
    // to the remaining language checks, which all fail, so it reaches the fallback.
    if(TextRenderer.language == 0)
    {
    switch (Index) 
    {
        case 0:
            return "LOADING...";
        case 1:
            return "Aim of the game.\n\nAim of the game is to save flooded animals that are scattered throughout the farm by connecting them to predetermined shape.\n";
        case 2:
            // The controls text depends on Resources.touchMode. The touch variant describes
            // tapping and swiping, and the other lists the numeric and navigation keys, so the
            // same index yields different text per input mode.
            if(Resources.touchMode)
                return "CONTROLS:\n\nTo select, touch the desired field.\u00a0To cancel selection, touch the selected field again. Move selected item by drawing a line with finger to the desired direction   Pause the game and access the in-game options by touching the pause icon on the right bottom side of the screen. Touch item to select in menu.\n\n";
            else
                return "CONTROLS:\n\n2 or Navigation Key Up \u2013 Move cursor up, Move up, Up in menu\n8 or Navigation Key Down \u2013 Move cursor down, move down, down in menu\n4 or Navigation Key Left \u2013 Move cursor down, move left, left in menu\n6 or Navigation Key Right \u2013 Move cursor right, move right, right in menu\n5 or Central Navigation Key \u2013 Select, unselect\nLeft Soft Key - select, show hint\nRight Soft Key - quit in main menu, back in menu, pause, unpause game\n";
        case 3:
            return "Menu items description\n\n1. Play or continue game - begin new or continue previously paused game\n2. Instructions - aim of the game, controls, description of the main menu items\n3. About - game developer, name of the game and version\n4. Sound on,off - turn on,off sounds\n5. Quit - exit game";
        case 4:
            return "Menu";
        case 5:
            return "Back";
    }
    }

    // Language 1 holds the French texts with the same index layout.
    if(TextRenderer.language == 1)
    {
    switch (Index) 
    {
        case 0:
            return "CHARGEMENT...";
        case 1:
            return "Le but du jeu\n\nLes animaux de la ferme sont en danger! Connectez les animaux entre eux afin de les sauver.";
        case 2:
            if(Resources.touchMode)
                return "Contr\u00f4ls\n\nPour s\u00e9lectioner une option, appuyez sur la zone d\u00e9sir\u00e9\u00e9. R\u00e9petez l'action pour d\u00e9selectionner. D\u00e9placez l'\u00e9lement s\u00e9lection\u00e9 en tirant une ligne avec le doigt vers la direction d\u00e9sir\u00e9e. Appuyez sur l'ic\u00f4ne de pause sur le c\u00f4t\u00e9 doit de l'\u00e9cran pour mettre le jeu en pause et acc\u00e9der au menu des options.";
            else
                return "Contr\u00f4ls\n\n 2 ou Touche de navigation haut \u2013 d\u00e9placer le curseur vers le haut\n8 ou Touche de navigation bas \u2013 d\u00e9placer le curseur vers le bas\n4 ou Touche de navigation gauche \u2013 d\u00e9placer le curseur vers la gauche\n6 ou Touche de navigation droite \u2013 d\u00e9placer le curseur vers la droite\n5 ou Touche de navigation centrale \u2013 S\u00e9lectionner,des\u00e9lectionner \nTouche de fonction gauche - s\u00e9lectioner, afficher le mod\u00e8le\nTouche de fonction droite - quitter dans le menu principal, retour dans le menu, auser-reprendre le jeu";
        case 3:
            return "Description des \u00e9lements du menu\n\n1. 1. Jouer ou continuer le jeu - commencer un nouveau jeu ou continuer le jeu pr\u00e9cedent\n2. Instructions - but du jeu, contr\u00f4les, description des \u00e9lements du menu principal\n3. A propos - d\u00e9veloppeur du jeu, nom du jeu et la version\n4. Son on,off - activer,d\u00e9sactiver le son\n5. Quitter - sortir le jeu";
        case 4:
            return "Menu";
        case 5:
            return "Retour";
    }
    }

    // The blocks are not checked in numeric order, with 3 (Spanish) tested before 2. The order
    // does not matter because each language value matches only one block.
    if(TextRenderer.language == 3) //spain
    {
    switch (Index) 
    {
        case 0:
            return "CARGANDO...";
        case 1:
            return "Objetivo del juego\n\nObjetivo del juego es rescatar a todos los animalitos dispersados por la granja que se est\u00e1n ahogando uni\u00e9ndoles en la forma antes determinada.";
        case 2:
            if(Resources.touchMode)
                return "Control\n\nToca el \u00edtem en el men\u00fa para la selecci\u00f3n. Para marcar los animalitos o el objeto toca la casilla del tablero de juego. Para cancelar la marcaci\u00f3n hay que tocar otra vez la casilla marcada. El objeto marcado desplazamos con el movimiento del dedo en la pantalla en la direcci\u00f3n deseada. Pon la pausa del juego y entra en la configuraci\u00f3n del juego tocando el icono de pausa en la parte derecha debajo de la pantalla.";
            else
                return "Control\n\n2 o la Tecla de navegaci\u00f3n hacia Arriba - Movimiento del cursor hacia arriba, movimiento hacia arriba, arriba en el men\u00fa\n8 o la Tecla de navegaci\u00f3n hacia Abajo - Movimiento del cursor hacia abajo, movimiento hacia abajo, abajo en el men\u00fa\n4 o la Tecla de navegaci\u00f3n a la Izquierda - Movimiento del cursor a la izquierda, movimiento a la izquierda, a la izquierda en el men\u00fa\n6 o la Tecla de navegaci\u00f3n a la Derecha - Movimiento del cursor a la derecha, movimiento a la derecha, a la derecha en el men\u00fa\n5 o la Tecla de navegaci\u00f3n central - Confirmaci\u00f3n, marcar, desmarcar\nTecla funcional izquierda - confirmar, visualizar la forma\nTecla funcional derecha - el fin de la aplicaci\u00f3n en el men\u00fa principal, volver, pausa del juego.";
        case 3:
            return "Descripci\u00f3n de los \u00edtems en el men\u00fa\n\n1. Jugar o continuar en el juego - empezar un juego nuevo o continuar en el juego antes detenido\n2. Instrucciones - objetivo del juego, control, descripci\u00f3n de los \u00edtems principales del men\u00fa\n3. Sobre el juego - autor del juego, nombre y la versi\u00f3n del juego\n4. On,Off del sonido - Encender o apagar el sonido\n5. Exit - apagar la aplicaci\u00f3n";
        case 4:
            return "Men\u00fa";
        case 5:
            return "Atr\u00e1s";
    }
    }

    // Language 2 holds the German texts.
    if(TextRenderer.language == 2) //germany
    {
    switch (Index) 
    {
        case 0:
            return "LADEN...";
        case 1:
            return "Ziel des Spiels\n\nZiel des Spiels ist die ertrinkende Tiere zu retten, die an der ganzen Farmfl\u00e4che zerstreut sind damit du sie in eine vorher festgestellt Form kn\u00fcpfst. ";
        case 2:
            if(Resources.touchMode)
                return "Steuerung\n\nTippe das Men\u00fcitem an um es zu w\u00e4hlen. Um ein Tier oder ein Feld zu w\u00e4hlen, tippe das Gew\u00fcnschte Feld an der Spielfl\u00e4che an. Um die Wahl zu annullieren, tippe das Feld noch einmal an. Pausiere das Spiel und gelange in die Spileinstellungen, wenn du die Pauseikone in rechter unterer Ecke antippst.";
            else
                return "Steuerung\n\n2 oder obere Navigationstaste \u2013 Cursor nach oben bewegen, bewegung nach oben, hoch im Men\u00fc\n8 oder untere Navigationstaste \u2013 Cursor nach unten Bewegen, bewegung nach Unten, runter im Men\u00fc\n4 oder linke Navigationstaste \u2013 Cursor nach links bewegen, bewegung nach links, links im Men\u00fc\n6 oder rechte Navigationstaste \u2013 Cursor nach rechts bewegen, bewegung nach rechts, rechts im Men\u00fc\n5 oder zentrale Navigationstaste \u2013 Best\u00e4tigen, markieren, ab markieren\nLinke Funktionstaste - Best\u00e4tigen, die Form zu zeigen\nRechte Funktionstaste - Applikation beenden im Hauptmen\u00fc, zur\u00fcck, Pause im Spiel";
        case 3:
            return "Men\u00fcitems Beschreibung\n\n1. Spielen, oder im Spiel fortsetzen - ein neues Spiel beginnen, oder im Alten fortsetzen\n2. Instruktionen - Ziel des Spiels, Steuerung, Hauptmen\u00fcitems Beschreibung\n3. \u00dcber das Spiel - Autor des Spiels, Titel, Spielversion\n4. Ton An,Aus - Ton anschalten oder ausschalten\n5. Ende - Applikation ausschalten";
        case 4:
            return "Men\u00fc";
        case 5:
            return "Zur\u00fcck";
    }
    }

    // Language 4 holds the Portuguese texts.
    if(TextRenderer.language == 4) //Portuguese
    {
    switch (Index) 
    {
        case 0:
            return "A CARREGAR...";
        case 1:
            return "O objetivo do jogo\n\nO objetivo do jogo \u00e9 salvar os animais que est\u00e3o a afogar-se juntando-os em forma predeterminada.";
        case 2:
            if(Resources.touchMode)
                return "Controlos\n\nToca no item no menu para selecion\u00e1-lo. Para marcar um animal ou um objeto toca na casa desejada do campo de jogo.  Para desmarcar o animal ou o objeto toca novamente na casa marcada. O objeto marcado pode ser deslocado ao deslizar o dedo na dire\u00e7\u00e3o desejada. O \u00edcone de pausa  no canto inferior direito do ecr\u00e3 serve para pausar o jogo e entrar nas defini\u00e7\u00f5es de jogo.";
            else
                return "Controlos\n\n2 ou Tecla de navega\u00e7\u00e3o para cima \u2013 Movimento do cursor para cima, movimento para cima, para cima no menu\n8 alebo ou Tecla de navega\u00e7\u00e3o para baixo \u2013 Movimento do cursor para baixo, movimento para baixo, para baixo no menu\n4 ou Tecla de navega\u00e7\u00e3o para a esquerda \u2013 Movimento do cursor para a esquerda, movimento para a esquerda, para a esquerda esquerda no menu\n6 ou Tecla de navega\u00e7\u00e3o para a direita \u2013 Movimento do cursor para a direita, movimento para a direita, para a direita no menu\n5 ou Tecla de navega\u00e7\u00e3o central \u2013 Confimar, marcar, desmarcar\nTecla de sele\u00e7\u00e3o esquerda \u2013 Confirmar,  para ver a forma\nTecla de sele\u00e7\u00e3o direita \u2013 terminar a aplica\u00e7\u00e3o no menu principal, voltar, pausar o jogo";
        case 3:
            return "Descri\u00e7\u00e3o dos itens no menu\n\n1. Jogar ou continuar no jogo - come\u00e7ar um jogo novo ou continuar num jogo pausado\n2. Instru\u00e7\u00f5es - objetivo do jogo, controlos, descri\u00e7\u00e3o dos itens principais no menu\n3. Acerca do jogo - autor do jogo, nome e vers\u00e3o do jogo\n4. Ligar, Desligar som - ligar ou desligar som\n5. Terminar - desligar a aplica\u00e7\u00e3o";
        case 4:
            return "Menu";
        case 5:
            return "Voltar";
    }
    }

    // Reached for an index outside 0 to 5 or a language value outside 0 to 4, so callers get this
    // marker string rather than null.
    return "NAN";
    }
    
    /**
     * Width of the whole string as measured by the shared font.
     */
    public final static int stringWidth(String text) 
    {
        return font.measureWidth(text);
    }
    
    /**
     * Measures length characters starting at offset without building a String. wrapText uses it to
     * test each candidate line in place within its char array.
     */
    private static int charsWidth(char[] chars, int offset, int length) 
    {
        return font.measureChars(chars, offset, length);
    }

    /**
     * Line height of the shared font.
     */
    public final static int fontHeight() 
    {
        return font.getLineHeight();
    }

    /**
     * Draws text at x, y through the shared font onto the given Painter.
     */
    public static void drawString(Painter graphics, int x, int y, String text) 
    {
        font.drawText(graphics, x, y, text);
    }
    
    
    /**
     * Splits text into lines whose measured width stays below width, breaking at spaces and at
     * every newline; the break characters are left out of the lines. One scan measures the span
     * from the current line start to each space or newline. Empty text yields an empty Vector, and
     * a trailing newline adds no empty last line. A single word at least as wide as width is still
     * emitted whole on its own line.
     */
    public final static Vector wrapText(String text, int width) 
    {    
        char[] string		= text.toCharArray();
        Vector tokens		= new Vector();

        // idxToken is where the current line starts in the char array.
        int idxToken		= 0;
        int idx			= 0;
        
        // lastBreakIdx is the last space that still kept the line within width. When it equals
        // idxToken, no such space has been found for the current line.
        int lastBreakIdx	= 0;
        
        int len			= string.length;
        char ch			= 0;

        // Measured width of the span from idxToken up to the current break character.
        int widthToken		= 0;
        
        while (idx < len)
        {
            ch = string[idx];
            if (ch == ' ' || ch == '\n')
            {				
            	widthToken = charsWidth(string, idxToken, idx - idxToken);
                // The comparison is strict, so a span exactly as wide as width counts as too wide
                // and forces a break.
                if (widthToken < width)
                {
                    // A newline that fits ends the line here, and the next line starts right after
                    // it. A fitting space only records itself as the latest break candidate.
                    if (ch == '\n') 
                    {
                        tokens.addElement( new String(string, idxToken, idx - idxToken));
                        lastBreakIdx	= idxToken		= idx + 1;
                    }
                    else  lastBreakIdx = idx;
                }
                else
                {
                    // The span overflows but an earlier space fit, so the line is cut at that
                    // space. Example with one-pixel characters and width 6: in "aa bb cc dd" the
                    // space at 8 makes "aa bb cc" 8 wide. "aa bb" is emitted, and the next line
                    // starts at 6.
                    if (lastBreakIdx > idxToken)
                    {                    	
                        tokens.addElement( new String(string, idxToken, lastBreakIdx - idxToken));
                        // For a newline, stepping idx back makes the loop's increment land on the
                        // same newline again. It is then measured against the shorter remaining
                        // span and still ends its own line.
                        if( ch == '\n') idx--;                          
                        idxToken = lastBreakIdx + 1;
                        // The new candidate break is the current space, which lies after the new
                        // line start; in the example it becomes 8, and the tail "cc dd" (5) later
                        // fits. For a newline it is reset to the line start, meaning there is no
                        // candidate yet.
                        lastBreakIdx	= ch == '\n' ? idxToken : idx;
                    }
                    else
                    {
                        // No space in this line fits, so the overlong span up to the current break
                        // is emitted as is, and the next line starts after the break.
                        tokens.addElement( new String(string, idxToken, idx - idxToken));
                        lastBreakIdx	= idxToken		= idx + 1;
                    }                    
                }
            }
            idx++;
        }
        // Text after the last newline or cut is still pending. It is measured as a whole because
        // the loop only measures at break characters.
        if( idxToken < len )
        {
            // If the pending text fits, it becomes the last line.
            if( charsWidth(string, idxToken, len - idxToken) < width )
                    tokens.addElement( new String(string, idxToken, len - idxToken)); 
            else
            {              
              // Otherwise the pending text is split once at the last recorded space: the part
              // before it, then everything after it, which is added without being measured again.
              // With "aa bb cc" and width 6 the tail is 8 wide, so it splits at index 5 into "aa
              // bb" and "cc".
              tokens.addElement( new String(string, idxToken, lastBreakIdx-idxToken));
              tokens.addElement( new String(string, lastBreakIdx+1, string.length-lastBreakIdx-1));              
            }            
        }        
        // Requests a garbage collection on every call before handing the lines back.
        System.gc();
        return tokens;
    }

}
