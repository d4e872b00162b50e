/*
 * Holds the game's on-screen text and the single menu bitmap font used to measure, wrap and draw
 * it. getMessage picks a string by message id from the block chosen by the static language field,
 * and a few entries also change with Resources.touchMode. The font is built once in the static
 * initializer and shared by every helper below, so wrapText measures with the same font object
 * that drawString paints with. wrapText turns one message into a Vector of line strings, breaking
 * at spaces and at the newlines embedded in the longer messages.
 */
package app.ui;

import app.render.Bitmap;
import app.render.BitmapFont;
import app.render.Painter;
import java.util.Vector;

public final class TextRenderer {

    /**
     * Shared menu font. It stays null only until the static initializer below assigns it, and is
     * never reassigned after that.
     */
    private static BitmapFont font = null;
    /**
     * Selects the block getMessage answers from. Going by the strings, 0 is English, 1 French, 2
     * German, 3 Spanish and 4 Portuguese. Any other value makes every getMessage call return
     * "NAN". Changing it affects only later getMessage calls, not strings a caller already holds.
     */
    public static int language = 0;

    static {
        // Runs once when the class is first initialized, before any of its methods can run.
        // Resources are loaded before the font object is constructed.
        Resources.loadInitialResources();
        // Builds the font from the "/font_menu.png" bitmap plus the character map, per-character
        // widths and horizontal scale taken from FontTables.
        font = new BitmapFont(new Bitmap("/font_menu.png"), FontTables.charMapPrimary, FontTables.charWidths, FontTables.fontScaleX);
    }

    /**
     * Uses ids 12 to 16, a different numbering from the language field's 0 to 4. For example,
     * languageName(12) gives "ENGLISH" while English text needs language == 0, so callers must map
     * one to the other. Any other id returns "NAN".
     */
    public static String languageName(int id) {
        switch (id) {
            case 12:
                return "ENGLISH";

            case 13:
                return "FRANÇAIS";

            case 14:
                return "DEUTSCH";

            case 15:
                return "ESPAÑOL";

            case 16:
                return "PORTUGUÊS";

            default:
                return "NAN";
        }
    }

    /**
     * Returns the text for message id i in the current language. Only one of the five blocks can
     * match language; a block whose switch has no case for i falls through to the final "NAN". Ids
     * 12 to 16 have no case in any block, so they always give "NAN".
     */
    public static String getMessage(int i) {
        if (language == 0) {
            // English block. The strings for ids 7 and 8 contain '\n', which wrapText treats as a
            // forced line break.
            switch (i) {
                case 0:
                    return "LOADING...";

                case 1:
                    return "ENABLE SOUNDS?";

                case 2:
                    return "PLAY";

                case 3:
                    return "INSTRUCTIONS";

                case 4:
                    return "QUIT?";

                case 5:
                    return "MENU";

                case 6:
                    return "ABOUT";

                case 7:
                    return "YOU'VE MADE IT!\nANIMALS ARE RESCUED!";

                case 8:
                    return "GAME OVER!\nYOU WERE TOO SLOW!\nTRY IT AGAIN.";

                case 9:
                    return "CONGRATULATIONS!";

                case 10:
                    return "MAIN MENU?";

                case 11:
                    return "RESTART";

                // Id 37 is listed before 17, but a switch matches by value, so the order of cases
                // has no effect.
                case 37:
                    return "CONTINUE?";

                case 17:
                    return "LEVEL";

                case 18:
                    return "SCORE: ";

                case 19:
                    return "TIME: ";

                case 20:
                    return "CONNECT THEM!";

                case 21:
                    return "WELCOME!\nARRANGE ANIMALS INTO THE RIGHT PATTERN.";

                case 22:
                    // Ids 22, 23 and 35 read Resources.touchMode on every call, returning
                    // tap-and-drag wording when it is set and keypad wording otherwise. Flipping
                    // the flag changes the result of the next call.
                    if (Resources.touchMode) {
                        return "TAP AN ANIMAL TO SELECT IT.";
                    }

                    return "MOVE CURSOR -  2, 4, 6 AND 8 OR NAVIG. KEYS.";

                case 23:
                    if (Resources.touchMode) {
                        return "MOVE AN ANIMAL BY DRAGGING IN THE DESIRED DIRECTION.";
                    }

                    return "SELECT ANIMAL - 5 OR CENTRAL NAVIG. KEY.";

                case 24:
                    return "ANIMALS SLIDE IN THE DIRECTION YOU PUSH THEM.";

                case 25:
                    return "USE HOLES IN FENCES AS SHORTCUTS.";

                case 26:
                    return "USE BALES OF STRAW TO HELP SOLVE THE PUZZLE!";

                case 27:
                    return "WATER STREAMS CHANGE THE DIRECTION OF MOTION.";

                case 28:
                    return "SOUND ";

                case 29:
                    return "OFF";

                case 30:
                    return "ON";

                case 31:
                    return "THERE'S JUST A BIT MORE WORK LEFT! GO BACK AND SAVE ALL THE ANIMALS!";

                case 32:
                    return "YOU MADE IT! ANIMALS ARE RESCUED! BUT CAN YOU GET 3 STARS IN EVERY LEVEL?";

                case 33:
                    return "YOU ARE A HERO! ALL THE ANIMALS ARE SAFE! AND NOW ITS TIME TO CLEAR UP THE MESS...";

                case 34:
                    return "MAKE SURE THE CONNECTING LINES MATCH THE PATTERN.";

                case 35:
                    if (Resources.touchMode) {
                        return "TAP THE QUESTION MARK TO SHOW THE PATTERN AGAIN.";
                    }

                    return "PRESS THE LEFT SOFT KEY TO SHOW THE PATTERN AGAIN.";

                case 36:
                    return "MAKE ANIMALS SWIM OVER FROGS FOR EXTRA TIME.";
            }
        }

        // French block, with the same id set as the English one.
        if (language == 1) {
            switch (i) {
                case 0:
                    return "CHARGEMENT...";

                case 1:
                    return "ALLUMER LA MUSIQUE?";

                case 2:
                    return "JOUER";

                case 3:
                    return "INSTRUCTIONS";

                case 4:
                    return "ARRÊTER?";

                case 5:
                    return "MENU";

                case 6:
                    return "A PROPOS";

                case 7:
                    return "VOUS AVEZ RÉUSSI!\nLES ANIMAUX SONT SAUVÉS!";

                case 8:
                    return "GAME OVER!\nVOUS AVEZ ÉTÉ TROP LENT!\nESSAYEZ ENCORE UNE FOIS!";

                case 9:
                    return "FÉLICITATIONS!";

                case 10:
                    return "MENU PRINCIPAL?";

                case 11:
                    return "RECOMMENCER";

                case 37:
                    return "CONTINUER?";

                case 17:
                    return "NIVEAU";

                case 18:
                    return "SCORE: ";

                case 19:
                    return "TEMPS: ";

                case 20:
                    return "CONNECTEZ-LES!";

                case 21:
                    return "BIENVENUE!\nCONNECTEZ LES ANIMAUX DANS LE BON ORDRE.";

                case 22:
                    if (Resources.touchMode) {
                        return "APPUYEZ SUR L'ANIMAL  POUR LE SÉLECTIONNER.";
                    }

                    return "MOUVEMENT DU COURSEUR - 2, 4, 6 OU 8 OU LES TOUCHES DE NAVIGATION.";

                case 23:
                    if (Resources.touchMode) {
                        return "DÉPLACEZ UN ANIMAL EN GLISSANT DANS LA DIRECTION SOUHAITÉE.";
                    }

                    return "SÉLECTIONNER UN ANIMAL - 5, OU LA TOUCHE DE NAVIGATION CENTRALE.";

                case 24:
                    return "LES ANIMAUX BOUGENT SEULEMENT DANS UNE DIRECTION.";

                case 25:
                    return "UTILISEZ LES TROUS DANS LES CLÔTURES COMME RACCOURCIS.";

                case 26:
                    return "UTILISEZ LES BOTTES DE PAILLE POUR RÉSOUDRE LE PUZZLE.";

                case 27:
                    return "LE COURANT DE L'EAU CHANGE LA DIRECTION DES MOUVEMENTS.";

                case 28:
                    return "SON ";

                case 29:
                    return "OFF";

                case 30:
                    return "ON";

                case 31:
                    return "ENCORE UN EFFORT! CONTINUEZ A SAUVER LES ANIMAUX.";

                case 32:
                    return "VOUS AVEZ RÉUSSI! LES ANIMAX SONT SAUVÉS! POUVEZ-VOUS OBTENIR 3 ÉTOILES EN CHAQUE NIVEAU?";

                case 33:
                    return "VOUS ÊTES UN HÉRO!\nTOUT LES ANIMAUX SONT EN SÉCURITÉ.";

                case 34:
                    return "ASSUREZ-VOUS DE CONNECTER LES ANIMAUX COMME SUR LE MODÈLE.";

                case 35:
                    if (Resources.touchMode) {
                        return "APPUYEZ SUR LE POINT D'INTERROGATION POUR AFFICHER LE MODÈLE.";
                    }

                    return "APPUYEZ LA TOUCHE DE FONCTION POUR AFFICHER LE MODÈLE.";

                case 36:
                    return "UTILISEZ LES GRENOUILLES POUR DÉPLACER VOS ANIMAUX PLUS VITE.";
            }
        }

        // Spanish (3) is tested before German (2). Only one block can match a given language
        // value, so this order does not change any result.
        if (language == 3) {
            switch (i) {
                case 0:
                    return "CARGANDO...";

                case 1:
                    return "SONIDOS?";

                case 2:
                    return "JUEGO";

                case 3:
                    return "INSTRUCCIONES";

                case 4:
                    return "FIN";

                case 5:
                    return "MENÚ";

                case 6:
                    return "ACERCA DE";

                case 7:
                    return "!LO HAS CONSEGUIDO! !LOS ANIMALITOS ESTÁN RESCATADOS!";

                case 8:
                    return "FIN DEL JUEGO!\n!HAS SIDO MUY LENTO!\n!INTÉNTALO OTRA VEZ!";

                case 9:
                    return "¡ENHORABUENA!";

                case 10:
                    return "LISTA PRINCIPAL?";

                case 11:
                    return "RESTART";

                case 37:
                    return "CONTINUAR?";

                case 17:
                    return "NIVEL";

                case 18:
                    return "PUNTOS: ";

                case 19:
                    return "TIEMPO: ";

                case 20:
                    return "!UNE LOS!";

                case 21:
                    return "!BIENVENIDA!\n!UNE LOS ANIMALITOS EN FORMA CORRECTA! ";

                case 22:
                    if (Resources.touchMode) {
                        return "PULSANDO MARCAS AL ANIMALITO";
                    }

                    return "MOVIMIENTO DEL CURSOR - 2, 4, 6 Y 8 O NAVEGACIÓN POR LA TECLA.";

                case 23:
                    if (Resources.touchMode) {
                        return "ARRASTRA AL ANIMALITO EN LA DIRECCIÓN DESEADA.";
                    }

                    return "MARCA AL ANIMALITO - 5 O LA TECLA CENTRAL DE NAVEGACIÓN.";

                case 24:
                    return "EL ANIMALITO SE MUEVE SÓLO EN LA DIRECCIÓN DÓNDE LO ENVÍAS. ";

                case 25:
                    return "USA LOS AGUJEROS DE LA VALLA COMO ATAJOS DEL CAMINO.";

                case 26:
                    return "USA LOS ALMIARES DE PAJA PARA RESOLVER LAS ADIVINANZAS.";

                case 27:
                    return "LAS CORRIENTES DE AGUA CAMBIAN LA DIRECCIÓN DEL MOVIMIENTO.";

                case 28:
                    return "SONIDO ";

                case 29:
                    return "OFF";

                case 30:
                    return "ON";

                case 31:
                    return "!YA SÓLO FALTA UN POCO DE TRABAJO! !VUELVE Y SALVA A TODOS LOS ANIMALITOS!";

                case 32:
                    return "!LO HAS CONSEGUIDO! LOS ANIMALITOS ESTÁN A SALVO. ?PUEDES CONSEGUIR 3 ESTRELLAS EN CADA NIVEL?";

                case 33:
                    return "!HAS RESCATADO A TODA LA GRANJA! !ERES UN HÉROE! !TODOS LOS ANIMALITOS ESTÁN A SALVO! AHORA PONTE A QUITAR TODO EL DESORDEN....";

                case 34:
                    return "ASEGÚRATE DE QUE UNES LOS ANIMALITOS EN FORMA CORRECTA.";

                case 35:
                    if (Resources.touchMode) {
                        return "TOCA EL SIGNO DE INTERROGACIÓN PARA VISUALIZAR LA FORMA REQUERIDA.";
                    }

                    return "PULSA LA TECLA DE FUNCIÓN IZQUIERDA PARA VISUALIZAR LA FORMA.";

                case 36:
                    return "ENVÍA A LOS ANIMALITOS POR ENCIMA DE LA RANA PARA GANAR TIEMPO.";
            }
        }

        // German block. Ids 29 and 30 give "AUS" and "AN" here instead of "OFF" and "ON".
        if (language == 2) {
            switch (i) {
                case 0:
                    return "LADEN...";

                case 1:
                    return "MUSIK EINSCHALTEN?";

                case 2:
                    return "SPIEL";

                case 3:
                    return "ANLEITUNG";

                case 4:
                    return "ENDE";

                case 5:
                    return "MENÜ";

                case 6:
                    return "ÜBER SPIEL";

                case 7:
                    return "ES IST GELUNGEN!\nDIE TIERE SIND SICHER!";

                case 8:
                    return "SPIELENDE!\nDU BIST ZU LANGSAM GEWESEN!\nVERSUCHE ES NOCH EINMAL.";

                case 9:
                    return "GRATULATION!";

                case 10:
                    return "HAUPTMENÜ?";

                case 11:
                    return "NEUSTART";

                case 37:
                    return "WEITER?";

                case 17:
                    return "LEVEL";

                case 18:
                    return "SCORE: ";

                case 19:
                    return "ZEIT: ";

                case 20:
                    return "KNÜPFE SIE!";

                case 21:
                    return "WILLKOMMEN!\nKNÜPFE DIE TIERE IN DIE RICHTIGE FORM.";

                case 22:
                    if (Resources.touchMode) {
                        return "TIPPE EIN TIER AN UM ES ZU WÄHLEN.";
                    }

                    return "BEWEGUNG DES CURSORS - 2, 4, 6 ODER 8 ODER NAVIGATIONSTASTEN.";

                case 23:
                    if (Resources.touchMode) {
                        return "BEWEGE EIN TIER, WENN DU ES IN DIE GEWÜNSCHTE RICHTUNG ZIEHST.";
                    }

                    return "MARKIERE EIN TIER - 5, ODER ZENTRALE NAVIGATIONSTASTE.";

                case 24:
                    return "DAS TIER BEWEGT SICH NUR IN RICHTUNG, IN DIE DU ES SCHICKST.";

                case 25:
                    return "BENUTZE LÖCHER IM ZAUN ALS ABKÜRZUNGEN.";

                case 26:
                    return "BENUTZE DIE STROHPAKETE UM DAS RÄTSEL ZU LÖSEN.";

                case 27:
                    return "WASSERSTRÖMUNGEN ÄNDERN DIE BEWEGUNGSRICHTUNG.";

                case 28:
                    return "TON ";

                case 29:
                    return "AUS";

                case 30:
                    return "AN";

                case 31:
                    return "ES BLEIBT NICHT MEHR VIEL ARBEIT! GEHE ZURÜCK UND RETTE DEN REST DER TIERE!";

                case 32:
                    return "DU HAST ES GESCHAFFT! DIE TIERE SIND SICHER! KANNST DU ABER DREI STERNE IN ALLEN LEVELS SCHAFFEN?";

                case 33:
                    return "DU HAST DIE GANZE FARM GERETTET! ALLE TIERE SIND SICHER! JETZT MUSS MAN NUR DEN MÜLL AUFRÄUMEN…";

                case 34:
                    return "ÜBERZEUGE DICH, OB DU DIE TIERE IN RICHTIGE FORM KNÜPFST.";

                case 35:
                    if (Resources.touchMode) {
                        return "TIPPE DAS FRAGEZEICHEN AN, WENN DU DIE FORM WIEDERSEHEN MÖCHTEST.";
                    }

                    return "DRÜCKE DIE LINKE FUNKTIONSTASTE UM DIE FORM WIEDER ZU ZEIGEN.";

                case 36:
                    return "LASSE DIE TIERE ÜBER FRÖSCHE SCHWIMMEN, UM ZEIT ZU GEWINNEN.";
            }
        }

        // Portuguese block. Ids 29 and 30 give "DESLIGAR" and "LIGAR".
        if (language == 4) {
            switch (i) {
                case 0:
                    return "A CARREGAR...";

                case 1:
                    return "LIGAR SONS?";

                case 2:
                    return "JOGA";

                case 3:
                    return "INSTRUÇÕES";

                case 4:
                    return "FIM";

                case 5:
                    return "MENU";

                case 6:
                    return "SOBRE";

                case 7:
                    return "CONSEGUISTE!\nOS ANIMAIS SAO SALVOS!";

                case 8:
                    return "FIM DE JOGO!\nFOSTE MUITO LENTO.\nTENTA NOVAMENTE.";

                case 9:
                    return "PARABÉNS!";

                case 10:
                    return "MENU PRINCIPAL?";

                case 11:
                    return "RESTART";

                case 37:
                    return "CONTINUAR?";

                case 17:
                    return "NÍVEL";

                case 18:
                    return "ESCORE: ";

                case 19:
                    return "TEMPO: ";

                case 20:
                    return "JUNTA-OS!";

                case 21:
                    return "BEM-VINDO!\nJUNTA OS ANIMAIS EM FORMA INDICADA.";

                case 22:
                    if (Resources.touchMode) {
                        return "TOCA NUM ANIMAL PARA SELECIONÁ-LO.";
                    }

                    return "MOVIMENTO DO CURSOR - 2, 4, 6 E 8 OU TECLAS DE NAVEGAÇAO.";

                case 23:
                    if (Resources.touchMode) {
                        return "DESLOCA O ANIMAL AO DESLIZAR O DEDO NA DIREÇAO DESEJADA.";
                    }

                    return "MARCAR O ANIMAL - 5 OU TECLA DE NAVEGAÇAO CENTRAL.";

                case 24:
                    return "O ANIMAL MOVE SÓ NA DIREÇAO A QUE O MANDAS.";

                case 25:
                    return "USA OS BURACOS NA CERCA COMO ATALHOS.";

                case 26:
                    return "USA OS FARDOS DE PALHA PARA RESOLVER A ADIVINHA.";

                case 27:
                    return "AS CORRENTES DE ÁGUA MUDAM A SUA DIREÇAO.";

                case 28:
                    return "SOM ";

                case 29:
                    return "DESLIGAR";

                case 30:
                    return "LIGAR";

                case 31:
                    return "JÁ NAO TENS MUITO TRABALHO A FAZER! VOLTA E SALVA TODOS OS ANIMAIS.";

                case 32:
                    return "CONSEGUISTE! OS ANIMAIS SAO SALVOS! MAS CONSEGUES GANHAR 3 ESTRELAS EM TODOS OS NÍVEIS?";

                case 33:
                    return "SALVASTE A QUINTA TODA! ÉS UM HERÓI! TODOS OS ANIMAIS ESTAO SEGUROS. AGORA É PRECISO FAZER FAXINA E PÔR TUDO EM ORDEM.";

                case 34:
                    return "ASSEGURA-TE QUE ESTÁS A JUNTAR OS ANIMAIS EM FORMA CORRETA.";

                case 35:
                    if (Resources.touchMode) {
                        return "TOCA NO PONTO DE INTERROGAÇAO PARA VER A FORMA MAIS UMA VEZ.";
                    }

                    return "CARREGA NA TECLA DE SELEÇAO ESQUERDA PARA VER A FORMA MAIS UMA VEZ.";

                case 36:
                    return "MANDA OS ANIMAIS PARA NADAREM POR CIMA DOS SAPOS PARA GANHARES TEMPO";
            }
        }

        // Reached when language is outside 0 to 4, or when the matching block has no case for i.
        return "NAN";
    }

    /**
     * Width of a whole string in the shared font.
     */
    public static final int stringWidth(String str) {
        return font.measureWidth(str);
    }

    /**
     * Measures a slice of a char array without building a String. wrapText calls this for every
     * candidate line, measuring it in place.
     */
    private static int charsWidth(char[] chars, int offset, int length) {
        return font.measureChars(chars, offset, length);
    }

    /**
     * Line height of the shared font, the vertical step between lines that wrapText produces.
     */
    public static final int getHeight() {
        return font.getLineHeight();
    }

    /**
     * Draws text at (x, y) through the shared font. How x and y anchor the text is decided by
     * BitmapFont.drawText.
     */
    public static void drawString(Painter painter, int x, int y, String text) {
        font.drawText(painter, x, y, text);
    }

    // Splits text into lines narrower than maxWidth, breaking at spaces and newlines.
    public static final Vector wrapText(String text, int maxWidth) {

        // j is the start index of the line being built, and i is the last space found so far that
        // still fits on that line. When i equals j there is no break point yet. k caches the
        // length.
        char[] chars = text.toCharArray();
        int i = 0;
        int j = 0;
        Vector lines = new Vector();
        int k = chars.length;
        // Only spaces and newlines are break points. The text between them is measured as a whole:
        // chars[j..m) is the line that would result from breaking at m.
        for (int m = 0; m < k; m++) {
            if ((chars[m] != ' ') && (chars[m] != '\n')) {
                continue;
            }

            // Uses a strict less-than, so a line exactly maxWidth wide counts as too wide.
            if (charsWidth(chars, j, m - j) < maxWidth) {
                // A newline that fits ends the line at once. Both i and j move past it, so the
                // next line starts fresh with no break point.
                if (chars[m] == '\n') {
                    lines.addElement(new String(chars, j, m - j));
                    i = j = m + 1;
                    continue;
                }
                // The line still fits through this space, so this space becomes the new best break
                // point and scanning goes on. Worked example, assuming every character is 1 wide,
                // maxWidth 6 and text "AB CD EF GH": i becomes 2, then 5.
                i = m;
                continue;
            }
            // The line up to m is too wide, but an earlier space i fits. The line is cut there. In
            // the example, at m=8 the slice "AB CD EF" is 8 wide, so "AB CD" is emitted and j
            // becomes 6.
            if (i > j) {
                lines.addElement(new String(chars, j, i - j));
                j = i + 1;

                if (chars[m] == '\n') {
                    // Steps m back so that the loop's m++ revisits this same newline. It is then
                    // measured against the shorter new line starting at j, and can end that line
                    // too.
                    m--;
                }

                // If the next character is the newline being revisited, the new line has no break
                // point yet, so i is set to j. Otherwise the current space m becomes the break
                // point. In the example, i becomes 8. The text from j to m is not re-measured at
                // this point.
                i = m + 1 < k && chars[m + 1] == '\n' ? j : m;
                continue;
            }
            // No earlier space exists, so a single word is wider than maxWidth. It is emitted
            // whole, overflowing the width, and the next line starts after m.
            lines.addElement(new String(chars, j, m - j));
            j = m + 1;
            i = j;
        }

        // Handles the text after the last break point. If j has reached k, the text ended right
        // after a space or newline, and nothing more is added.
        if (j < k) {
            // In the example the tail "EF GH" (6 to 11) is 5 wide, so it fits and is added as one
            // line. For "AB CD EF" alone, the tail would be 8 wide.
            if (charsWidth(chars, j, chars.length - j) < maxWidth) {
                lines.addElement(new String(chars, j, k - j));
            } else {
                // A tail that is too wide is split once at the last remembered space i. For "AB CD
                // EF" this gives "AB CD" and "EF". The second part is not measured again.
                lines.addElement(new String(chars, j, i - j));
                lines.addElement(new String(chars, i + 1, chars.length - i - 1));
            }
        }

        // Asks the VM to run garbage collection before returning. Under the Java API this is only
        // a request, and the call can return without anything being collected.
        System.gc();

        // The Vector holds Strings in reading order. An empty input gives an empty Vector.
        return lines;
    }
}
