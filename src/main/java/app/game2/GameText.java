/*
 * Maps numeric text IDs to fixed uppercase strings in one of six languages, and measures and draws
 * text with one shared bitmap font. localizedText picks a language block using the static language
 * index and returns the string for the ID, or "NAN" when nothing matches. languageName turns a
 * separate set of language IDs into a display name. The font is built once in the static
 * initializer, and stringWidth, fontHeight and drawText all go through that single instance, so
 * measuring and drawing use the same glyph data.
 */
package app.game2;

import app.graphics.BitmapFont;
import app.graphics.BitmapImage;
import app.graphics.GraphicsContext;

public final class GameText {
  /**
   * Text IDs 0 to 21 are the keys for localizedText. No constant uses 18, so 18, like any ID
   * outside this set, falls through every switch and yields "NAN".
   */
  public final static int GL_GAME_LOADING = 0;
  public final static int GL_MUSIC_CFM = 1;
  public final static int GL_MENU_PLAY = 2;
  public final static int GL_MENU_HELP = 3;
  public final static int GL_MENU_EXIT = 4;
  public final static int GL_MENU_PASS = 5;
  public final static int GL_MENU_ABOUT = 6;
  public final static int GL_MENU_ACHIEVE = 7;
  public final static int GL_GAME_OVER = 8;
  public final static int GL_CONGRAT = 9;
  public final static int GL_WELCOME = 10;
  public final static int GL_TUTORIAL1 = 11;
  public final static int GL_TUTORIAL2 = 12;
  public final static int GL_TUTORIAL3 = 13;
  public final static int GL_TUTORIAL4 = 14;
  public final static int GL_OK = 15;
  public final static int GL_MYSTIC = 16;
  public final static int GL_MENU_CONTINUE = 17;
  public final static int GL_MENU_NEW_GAME = 19;
  public final static int GL_MENU_RETURN = 20;
  public final static int GL_MENU_RESET = 21;

  // language codes
  private final static int GL_ENGLISH = 22;
  /**
   * These language IDs continue from 22, right after the last text ID. They are what languageName
   * accepts; they are not the 0 to 5 values kept in language, which localizedText tests.
   */
  private final static int GL_FRENCH  = 23;
  private final static int GL_GERMAN  = 24;
  private final static int GL_TURK    = 25;
  private final static int GL_SPANISH = 26;
  private final static int GL_PORTUGUESE = 27;

  // 0 English, 1 French, 2 German, 3 Turkish, 4 Spanish, 5 Portuguese
  public static int language = 0;

  /**
   * Returns each language's own name, written with its accented capitals, for IDs 22 to 27; for
   * example, 24 gives "DEUTSCH". Passing a language index such as 0 or 2 instead of these IDs hits
   * the default and gives "NAN".
   */
  public static String languageName (int languageId) {
    switch(languageId) {
    case GL_ENGLISH:
      return "ENGLISH";
    case GL_FRENCH:
      return "FRANÇAIS";
    case GL_GERMAN:
      return "DEUTSCH";
    case GL_TURK:
      return "TÜRK";
    case GL_SPANISH:
      return "ESPAÑOL";
    case GL_PORTUGUESE:
      return "PORTUGUÊS";
    default:
      return "NAN";
    }
  }

  /**
   * Language blocks are tested in the order 0, 1, 4, 2, 5, 3, but language holds a single value,
   * so at most one block applies. Each switch returns on a match and only breaks otherwise, so an
   * unknown ID drops past the remaining ifs to "NAN". Example: language 2 with GL_MENU_PASS (5)
   * returns "MENÜ", and language 2 with ID 18 returns "NAN".
   */
  public static String localizedText (int textId) {
    if (language == 0) {
      switch(textId) {
      case GL_MENU_CONTINUE:
      return "CONTINUE";
      case GL_MENU_NEW_GAME:
      return "NEW GAME";
      case GL_MENU_RESET:
      return "RESTART";
      case GL_OK:
        return "GOOD JOB!";
      case GL_GAME_LOADING:
        return "LOADING...";
      case GL_MUSIC_CFM:
        return "ENABLE SOUNDS?";
      case GL_MENU_PLAY:
        return "PLAY";
      case GL_MENU_HELP:
        return "INSTRUCTIONS";
      case GL_MENU_EXIT:
        return "QUIT?";
      case GL_MENU_PASS:
        return "MENU";
      case GL_MENU_ABOUT:
        return "ABOUT";
      case GL_MENU_ACHIEVE:
        return "ACHIEVEMENTS";
      case GL_GAME_OVER:
        return "GAME OVER!";
      case GL_CONGRAT:
        return "CONGRATULATIONS!";
      case GL_WELCOME:
        return "WELCOME!";
      case GL_TUTORIAL1:
        return "1. AQUATIC";
      case GL_TUTORIAL2:
        return "2. REPTILES";
      case GL_TUTORIAL3:
        return "3. BIRDS";
      case GL_TUTORIAL4:
        return "4. MAMMALS";
      case GL_MYSTIC:
        return "OH NO!";
      case GL_MENU_RETURN:
        return "MAIN MENU?";
      default:
        break;
      }
    }

    if (language == 1) {
      switch(textId) {
      case GL_MENU_CONTINUE:
      return "CONTINUER";
      case GL_MENU_NEW_GAME:
      return "NOUVELLE PARTIE";
      case GL_MENU_RESET:
      return "RECOMMENCER";
      case GL_OK:
        return "BON TRAVAILLE!";
      case GL_GAME_LOADING:
        return "CHARGEMENT...";
      case GL_MUSIC_CFM:
        return "ALLUMER LA MUSIQUE?";
      case GL_MENU_PLAY:
        return "JOUER";
      case GL_MENU_HELP:
        return "INSTRUCTIONS";
      case GL_MENU_EXIT:
        return "ARRÊTER?";
      case GL_MENU_PASS:
        return "MENU";
      case GL_MENU_ABOUT:
        return "A PROPOS";
      case GL_MENU_ACHIEVE:
        return "TÂCHES";
      case GL_GAME_OVER:
        return "GAME OVER!";
      case GL_CONGRAT:
        return "FÉLICITATIONS!";
      case GL_WELCOME:
        return "BIENVENUE!";
      case GL_TUTORIAL1:
        return "1. LES AQATIQUES";
      case GL_TUTORIAL2:
        return "2. LES REPTILES";
      case GL_TUTORIAL3:
        return "3. LES OISEAUX";
      case GL_TUTORIAL4:
        // On screens 176 pixels wide or less, the space after "4." is dropped, making the label
        // one character shorter. Width 176 gives "4.LES MAMMIFÈRES"; width 240 gives "4. LES
        // MAMMIFÈRES". This is the only string here that depends on GameResources.screenWidth.
        if (GameResources.screenWidth <= 176) {
          return "4.LES MAMMIFÈRES";
        }
        return "4. LES MAMMIFÈRES";
      case GL_MYSTIC:
        return "OH NON!";
      case GL_MENU_RETURN:
        return "MENU PRINCIPAL?";
      default:
        break;
      }
    }

    if (language == 4) {
      switch(textId) {
      case GL_MENU_CONTINUE:
      return "CONTINUAR";
      case GL_MENU_NEW_GAME:
      return "NUEVO JUEGO";
      case GL_MENU_RESET:
      return "RESTART";
      case GL_OK:
        return "¡BUEN TRABAJO!";
      case GL_GAME_LOADING:
        return "CARGANDO...";
      case GL_MUSIC_CFM:
        return "SONIDOS?";
      case GL_MENU_PLAY:
        return "JUEGO";
      case GL_MENU_HELP:
        return "INSTRUCCIONES";
      case GL_MENU_EXIT:
        return "FIN";
      case GL_MENU_PASS:
        return "MENÚ";
      case GL_MENU_ABOUT:
        return "ACERCA DE";
      case GL_MENU_ACHIEVE:
        return "LOGROS";
      case GL_GAME_OVER:
        return "FIN DEL JUEGO!";
      case GL_CONGRAT:
        return "¡ENHORABUENA!";
      case GL_WELCOME:
        return "¡BIENVENIDA!";
      case GL_TUTORIAL1:
        return "1. ACUÁTICOS";
      case GL_TUTORIAL2:
        return "2. REPTILES";
      case GL_TUTORIAL3:
        return "3. AVES";
      case GL_TUTORIAL4:
        return "4. MAMÍFEROS";
      case GL_MYSTIC:
        return "¡OH NO!";
      case GL_MENU_RETURN:
        return "LISTA PRINCIPAL?";
      default:
        break;
      }
    }

    if (language == 2) {
      switch(textId) {
      case GL_MENU_CONTINUE:
      return "WEITER";
      case GL_MENU_NEW_GAME:
      return "NEUES SPIEL";
      case GL_MENU_RESET:
      return "NEUSTART";
      case GL_OK:
        return "GUTE ARBEIT!";
      case GL_GAME_LOADING:
        return "LADEN...";
      case GL_MUSIC_CFM:
        return "MUSIK EINSCHALTEN?";
      case GL_MENU_PLAY:
        return "SPIEL";
      case GL_MENU_HELP:
        return "ANLEITUNG";
      case GL_MENU_EXIT:
        return "ENDE";
      case GL_MENU_PASS:
        return "MENÜ";
      case GL_MENU_ABOUT:
        return "ÜBER SPIEL";
      case GL_MENU_ACHIEVE:
        return "VOLLBRINGUNGEN";
      case GL_GAME_OVER:
        return "SPIELENDE!";
      case GL_CONGRAT:
        return "GRATULATION!";
      case GL_WELCOME:
        return "WILLKOMMEN!";
      case GL_TUTORIAL1:
        return "1. WASSERTIERE";
      case GL_TUTORIAL2:
        return "2. REPTILE";
      case GL_TUTORIAL3:
        return "3. VÖGEL";
      case GL_TUTORIAL4:
        return "4. SÄUGETIERE";
      case GL_MYSTIC:
        return "OH NEIN!";
      case GL_MENU_RETURN:
        return "HAUPTMENÜ?";
      default:
        break;
      }
    }

    if (language == 5) {
      switch(textId) {
      case GL_MENU_CONTINUE:
      return "CONTINUAR";
      case GL_MENU_NEW_GAME:
      return "NOVO JOGO";
      case GL_MENU_RESET:
      return "RESTART";
      case GL_OK:
        return "MUITO BOM!";
      case GL_GAME_LOADING:
        return "A CARREGAR...";
      case GL_MUSIC_CFM:
        return "LIGAR SONS?";
      case GL_MENU_PLAY:
        return "JOGA";
      case GL_MENU_HELP:
        return "INSTRUÇÕES";
      case GL_MENU_EXIT:
        return "FIM";
      case GL_MENU_PASS:
        return "MENU";
      case GL_MENU_ABOUT:
        return "SOBRE";
      case GL_MENU_ACHIEVE:
        return "REALIZAÇÕES";
      case GL_GAME_OVER:
        return "FIM DE JOGO!";
      case GL_CONGRAT:
        return "PARABÉNS!";
      case GL_WELCOME:
        return "BEM-VINDO!";
      case GL_TUTORIAL1:
        return "1. AQUÁTICOS";
      case GL_TUTORIAL2:
        return "2. RÉPTEIS";
      case GL_TUTORIAL3:
        return "3. PÁSSAROS";
      case GL_TUTORIAL4:
        return "4. MAMÍFEROS";
      case GL_MYSTIC:
        return "OH NÃO!";
      case GL_MENU_RETURN:
        return "MENU PRINCIPAL?";
      default:
        break;
      }
    }

    if (language == 3)
    {
      switch(textId) {
      case GL_MENU_CONTINUE:
      return "DEVAM";
      case GL_MENU_NEW_GAME:
      return "YENI OYUN";
      case GL_MENU_RESET:
      return "YENIDEN";
      case GL_OK:
        return "AFERIN!";
      case GL_GAME_LOADING:
        return "YÜKLEME...";
      case GL_MUSIC_CFM:
        return "SESLERI ETKINLEŞTIRMEK?";
      case GL_MENU_PLAY:
        return "OYNAMAK";
      case GL_MENU_HELP:
        return "KULLANIM KILAVUZU";
      case GL_MENU_EXIT:
        return "ÇIKMAK?";
      case GL_MENU_PASS:
        return "MENÜ";
      case GL_MENU_ABOUT:
        return "HAKKINDA";
      case GL_MENU_ACHIEVE:
        return "BAŞARILAR";
      case GL_GAME_OVER:
        return "OYUN SONU!";
      case GL_CONGRAT:
        return "TEBRIKLER!";
      case GL_WELCOME:
        return "KARŞILAMA!";
      case GL_TUTORIAL1:
        return "1. HAYVANLAR";
      case GL_TUTORIAL2:
        return "2. SÜRÜNGENLER";
      case GL_TUTORIAL3:
        return "3. KUŞLAR";
      case GL_TUTORIAL4:
        return "4. MEMELILER";
      case GL_MYSTIC:
        return "OH MAALASEF!";
      case GL_MENU_RETURN:
        return "ANA MENÜ?";
      default:
        break;
      }
    }

    // Reached only when no block returned: an unknown textId, including 18, or a language value
    // outside 0 to 5.
    return "NAN";
  }

  /**
   * The font to use.
   */
  private static BitmapFont font = null;

  static {
    // The class initializer runs once, on first use of GameText, so font is set before
    // stringWidth, fontHeight or drawText can run. GameResources.loadScreenSize is called first in
    // that step, ahead of creating the font.
    GameResources.loadScreenSize();
    // The glyph sheet image is combined with the upperCodes, upperWidths and upperSpacing tables
    // from CharTables. The four values must describe the same set of glyphs.
    font = new BitmapFont(
                  new BitmapImage("/font_menu.png"),
                  CharTables.upperCodes,
                  CharTables.upperWidths,
                  CharTables.upperSpacing);
  }

  /**
   * Returns the width in pixels of a string.
   * @param text string to measure
   * @return the width in pixels of the specified string
   */
  public final static int stringWidth(String text) {
    // Measures with the same font instance that drawText uses, so the result matches text drawn
    // through this class.
    return font.measureString(text);
  }

  /**
   * Returns the font height.
   * @return the line height of the font
   */
  public final static int fontHeight() {
    // Line height of the shared font, which is the vertical step to use between stacked lines
    // drawn with drawText.
    return font.getLineHeight();
  }

  /**
   * Draws with the shared font, so strings from localizedText can be passed straight in. How x and
   * y anchor the text is decided by BitmapFont.drawString.
   */
  public static void drawText (GraphicsContext g, int x, int y,
                               String text) {
    font.drawString(g, x, y, text);
  }
}
