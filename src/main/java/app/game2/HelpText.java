/*
 * Supplies localized game messages chosen by a numeric index and the current language, plus the
 * bitmap-font helpers that measure, wrap and draw that text. getHelpText reads the shared static
 * fields GameText.language and GameResources.touchMode on every call, so its answer tracks
 * whatever they hold at that moment, and an index or language it does not handle yields "NAN". One
 * BitmapFont, created when the class is initialized, backs all measuring and drawing. wrapText
 * measures candidate lines through that font and breaks only at spaces and newlines, so the "\n"
 * inside the longer messages force breaks while non-breaking spaces keep words together.
 */
package app.game2;

import app.graphics.BitmapFont;
import app.graphics.BitmapImage;
import app.graphics.GraphicsContext;
import java.util.Vector;

/**
 * Holds only static members: the message table lookup and thin wrappers over one shared font.
 * Being final it cannot be subclassed, and since no field describes an instance, callers use it
 * purely through the class name.
 */
public final class HelpText {
    /**
     * The single font used by every measuring, drawing and wrapping method below. It is private
     * and assigned only in the static block, so after class initialization it keeps the same
     * object for the life of the class.
     */
    private static BitmapFont font;
    
    static {
        // The field is cleared right before the test below, so that test always succeeds here and
        // the font is built exactly once, during class initialization. Java runs this block before
        // any static method of the class can execute, so the wrappers below never see a null font
        // unless construction itself fails.
        font = null;
        // Because the previous line has just set the field to null, this branch is taken on every
        // class initialization; the condition does not depend on any earlier state.
        if (font == null) {
            // Combines the glyph image at the resource path "/font.png" with the three CharTables
            // arrays for codes, widths and spacing. If this constructor throws, Java reports an
            // ExceptionInInitializerError and later uses of HelpText fail with
            // NoClassDefFoundError, so every text method in the class depends on this one step
            // succeeding.
            font = new BitmapFont(new BitmapImage("/font.png"), CharTables.allCodes, CharTables.allWidths, CharTables.allSpacing);
        }
    }

    /**
     * Each language is one if-test on GameText.language holding a switch with no default; a
     * matching case returns at once. An unmatched index falls out of its switch, the remaining
     * language tests fail because the value cannot equal two numbers, and control reaches the
     * final return. Example: language 0 with index 51 finds no case and returns "NAN"; language 6
     * with index 0 matches no branch and also returns "NAN". The result is never null. Indexes run
     * from 0 to 50 in every branch.
     */
    public static String getHelpText(int index) {
        // Value 0 selects the English strings. The branches test 0, 1, 4, 2, 3, 5 in that order;
        // since each test is an exact match, the order has no effect on which text is returned.
        if (GameText.language == 0) {
            // The index is looked up fresh on each call, so a caller that redisplays a message
            // after the language field changes gets the new language without any cache to clear.
            switch (index) {
                // Index 0 is the short status line shown while loading; it has no touch or key
                // variant.
                case 0:
                    return "LOADING...";
                // Index 1 is the opening welcome; the two literals are joined with + into one
                // string, so the line break in source adds no space beyond the one written before
                // the closing quote.
                case 1:
                    return "Welcome to the Zoo! Your task is to get all the available animals in the houses! Start "
                        + "by matching the animals in the aquatic house to make all the available animals.";
                // Indexes 2, 3, 6 and 7 each have a key-pad wording and a touch wording; the flag
                // is read per call, so the same index can return either text depending on
                // GameResources.touchMode at that moment.
                case 2:
                    // A false touchMode picks the key-pad text naming key 5; true falls through to
                    // the tap wording on the next return.
                    if (!GameResources.touchMode) {
                        return "Press 5 to place animal.";
                    }
                    return "Tap to place animal";
                // The key variant builds "(press 5)" by concatenating the literal "5" into the
                // sentence; the result is the same as writing it inline.
                case 3:
                    if (!GameResources.touchMode) {
                        return "Match 3 or more animals of same species to get next one. Same applies to other objects. (press " + "5" + ")";
                    }
                    return "Match 3 or more animals of same species to get next one. Same applies to other objects. (tap)";
                // Indexes 4 and 5 are fixed hints with no input-mode variant, so they return the
                // same text whichever way the game is controlled.
                case 4:
                    return "You can see order of the animals on pause screen or by selecting already placed animal (object).";
                case 5:
                    return "If you manage to get 2 higher animals or objects in one move, you will get bonus points.";
                // The undo hint names key 0 in key mode and tapping in touch mode; the count of 10
                // moves lives only in the wording here, not in any value this class computes.
                case 6:
                    if (!GameResources.touchMode) {
                        return "Undo feature allows you to do one move back. It will charge after 10 moves, as indicated above. Press 0 when activated.";
                    }
                    return "Undo feature allows you to do one move back. It will charge after 10 moves, as indicated above. Tap on it when activated.";
                // The storage hint names the left soft key in key mode and tapping in touch mode.
                case 7:
                    if (!GameResources.touchMode) {
                        return "Storage place allows you to put animal or object aside and use them later. Very useful! To use it, press left functional key.";
                    }
                    return "Storage place allows you to put animal or object aside and use them later. Very useful! To use it, tap on it.";
                // Index 8 is the failure message for a full board; it does not vary with
                // touchMode.
                case 8:
                    return "You have failed the challenge. There is no room for more animals. Try again!";
                // Indexes 9 to 18 are short goal lines, each a single imperative phrase, kept
                // brief compared to the hint paragraphs.
                case 9:
                    return "Match 5 objects";
                // Index 10 refers to the undo feature described at index 6.
                case 10:
                    return "Acquire step back (undo)";
                case 11:
                    return "Get the highest animal of the house";
                case 12:
                    return "Get a mystical beast of the house";
                case 13:
                    return "Match 6 objects";
                // Indexes 9, 13 and 17 form a series that differs only in the object count 5, 6
                // and 7.
                case 14:
                    return "Remove little lake";
                case 15:
                    return "Create the jailhouse";
                case 16:
                    return "Create little fountain";
                case 17:
                    return "Match 7 objects";
                case 18:
                    return "Change little fountain to money";
                // Index 19 ends mid-sentence with "house of" and carries no house name; indexes 46
                // to 48 hold the house names that read as its ending.
                case 19:
                    return "You managed to get all available animals. From now on you can continue in the house of";
                // Index 20 is a yes-or-no question, phrased for a prompt rather than a hint.
                case 20:
                    return "Do you want to continue in search for mystical animal of this house?";
                // Indexes 21 to 23 are the welcome texts for the reptile, bird and mammal houses,
                // each introducing that house's new elements.
                case 21:
                    return "Welcome to the house of reptiles! The box with a surprise and Mr. Attendant are at your disposal. Also look out for the decorative lakes.";
                case 22:
                    return "Welcome to the house of birds! Things have got a little harder and there are some thieves in the Zoo...";
                case 23:
                    return "Welcome to the house of mammals! This is the biggest house in the Zoo. You are about to face your biggest challenge. Can you handle it?";
                // Index 24 is a question offering to move on after the mystical animal of a house
                // is obtained.
                case 24:
                    return "You managed to get a mystical animal in the house! Do you want to continue to the next house?";
                // In English, index 25 and index 42 return identical text; other languages give
                // index 42 its own wording.
                case 25:
                    return "You managed to get all available animals in all houses. Outstanding! But can you complete all achievements? Give it a try!";
                // Index 26 covers obtaining the mystical animal in the largest house, ending with
                // a prompt to beat best scores.
                case 26:
                    return "You managed to get a mystical animal in the biggest house! Excellent! Now you can try to beat your best scores.";
                // Indexes 27 to 32 explain special items: the surprise box, lakes and fountain,
                // the attendant, thieves, and the remaining attendant or coin bag.
                case 27:
                    return "Box with the surprise serves as wild card. You can match 2 or more animals or objects with it instantly. However, when placed without match it will turn into a little lake.";
                case 28:
                    return "Match 3 lakes and you will create a fountain. Are these decorative obstacles or decorations with surprise? Who knows?";
                case 29:
                    return "Mr. Attendant can remove any animal or object. Even thieves must be aware of him... Very powerful!";
                case 30:
                    return "Thieves obviously want to steal your precious animals. Trap them all or use Mr. Attendant  to get rid of them!";
                case 31:
                    return "You have still got Mr. Attendant in your storage place. Use him to free up one more space for your animals.";
                case 32:
                    return "There is still a bag full of coins! Take it and free up one more space for your animals.";
                // Index 33 is the long instructions text; the "\n\n" after the intro gives
                // wrapText a forced break followed by an empty line, provided a zero-length run
                // measures less than maxWidth, and each numbered menu item begins on its own line
                // because of its leading "\n".
                case 33:
                    return "Your aim is to get all the animals and have the best zoo. Combine three identical animals to get a new one and proceed in matching until you have a Zoo to be proud of!  Hundreds of exciting matches await! Get the highest animal in the chain and progress to the next house with new elements and playfields. Proceed in the rankings, watch out for thieves, obstacles, limited space and search for mystical animals. Aquatic animals, reptiles, birds, mammals and mystical beasts ... what are you waiting for?!\n\n"
                        + "Menu items description\n"
                        + "1. Play or continue game - begin new or continue previously paused game\n"
                        + "2. Instructions - aim of the game, controls, description of the main menu items\n"
                        + "3. About - game developer, name of the game and version\n"
                        + "4. Sound on,off - turn on,off sounds\n"
                        + "5. Quit - exit game";
                // Index 34 lists the controls, one row per "\n"; unlike the other split cases it
                // tests touchMode positively first, yet both forms still return the touch text
                // when the flag is true.
                case 34:
                    // The touch text ends in "\n\n", so wrapText emits the last sentence, then one
                    // empty line, and no further line because lineStart reaches the end of the
                    // array.
                    if (GameResources.touchMode) {
                        return "CONTROLS:\n\nTap items to select\nTap or double tap screen for desired action (place the animal or object, use storage space or undo move)\n\n";
                    }
                    // In the key-pad text every key description is its own row; a row wider than
                    // the wrap width is further split at its spaces by wrapText, so long rows
                    // continue on following lines.
                    return "CONTROLS:\n\n" + "5 - Central Navigation Key - select in menu; place the animal or object in game\n"
                        + "4 - Navigation Key Left - move left in menu; move left in game\n" + "6 - Navigation Key Right - move right in menu; move right in game\n"
                        + "2 - Navigation Key Up - move up in menu; move up in game\n" + "8 - Navigation Key Down - move down in menu; move down in game\n"
                        + "0 - Special Ingame Key - use undo feature (when charged)\n"
                        + "Left Soft Key - use storage place in game; sound on - off; achievements in menu\n" + "Right Soft Key - pause and resume game; back - quit in menu";
                // Index 35 ends with a space and no rank; indexes 36 to 39 hold rank titles that
                // read as its completion.
                case 35:
                    return "You have been promoted to ";
                // Indexes 36 to 39 are rank titles in ascending order from cage cleaner to
                // director.
                case 36:
                    return "Cleaner of the cages!";
                case 37:
                    return "The main feeder!";
                case 38:
                    return "The animal attendant!";
                case 39:
                    return "The Director of Zoo!";
                // Index 40 is the no-room-for-the-mystical-beast message with a continue question;
                // index 50 repeats the first sentence without the question.
                case 40:
                    return "There is no more space for mystical beast. Do you want to continue to the next house?";
                case 41:
                    return "You have successfully equipped this house! Do you want to continue to the next house?";
                case 42:
                    return "You managed to get all available animals in all houses. Outstanding! But can you complete all achievements? Give it a try!";
                // Index 43 is the final completion line for the best zoo.
                case 43:
                    return "You did it! Now you have the best Zoo with most advanced houses! Yeah!";
                // Index 44 explains coin bags; index 32 refers to a bag still on the board.
                case 44:
                    return "Some objects will transform into bag of coins. Pick it up to raise your score and free some space!";
                case 45:
                    return "Advanced thief needs special treatment. Use Mr. Attendant!";
                // Indexes 46 to 48 begin with spaces, one for reptiles and two for birds and
                // mammals, so appending them to index 19 needs no separator from the caller.
                case 46:
                    return " reptiles.";
                case 47:
                    return "  birds.";
                case 48:
                    return "  mammals.";
                // Index 49 ends in a colon and a space, ready for a value to be appended after it.
                case 49:
                    return "Your score: ";
                // Index 50 is the last index handled; 51 and above return "NAN" in every language.
                case 50:
                    return "There is no more space for mystical beast.";
            }
        }
        // Value 1 selects the French strings, laid out index for index like the English branch.
        if (GameText.language == 1) {
            switch (index) {
                case 0:
                    return "CHARGEMENT...";
                case 1:
                    return "Bienvenue au zoo! Votre tâche est de rassemblez tous les animaux "
                        + "disponibles dans ce pavillon.";
                case 2:
                    // Key mode names key 5; touch mode uses the tap wording below.
                    if (!GameResources.touchMode) {
                        return "Touchez 5 pour placé l'animal.";
                    }
                    return "Touch pour placer l'animal.";
                case 3:
                    if (!GameResources.touchMode) {
                        return "Connectez au moins trois animaux de la même espèce pour obtenir un nouveau. Ceci s’applique également avec les autres objets. (touchez 5)";
                    }
                    return "Connectez au moins trois animaux de la même espèce pour obtenir un nouveau. Ceci s’applique également avec les autres objets. (touch)";
                case 4:
                    return "Vous pouvez voir l'ordre des animaux sur l'écran de pause ou en "
                        + "sélectionnant des animaux (ou objets) déjà placés.";
                case 5:
                    return "Si vous parvenez à obtenir 2 grands animaux ou des objets en un "
                        + "seul mouvement, vous obtiendrez des points bonus.";
                case 6:
                    if (!GameResources.touchMode) {
                        return "La fonction retour vous permet de revenir une action en "
                            + "arrière. Elle se chargera automatiquement  après 10 mouvements, "
                            + "comme indiqué ci-dessus. Appuyez sur 0 quand elle est activée.";
                    }
                    return "La fonction retour vous permet de revenir une action en "
                        + "arrière. Elle se chargera automatiquement  après 10 mouvements, "
                        + "comme indiqué ci-dessus. Appuyer sur l’icône quand elle est activée.";
                case 7:
                    if (!GameResources.touchMode) {
                        return "Ici, on peut stocker des animaux ou des objets. "
                            + "Cela est très utile! Pour l'utiliser, appuyez sur la touche de fonction gauche.";
                    }
                    return "Ici, on peut stocker des animaux ou des objets. Très utile! "
                        + "Pour l'utiliser, il suffit d'appuyer sur l’icône.";
                case 8:
                    return "Vous avez échoué. Il n'y a pas assez de place pour accueillir "
                        + "les autres animaux.";
                case 9:
                    return "Joignez 5 objets";
                case 10:
                    return "Utilisez la fonction arrière pour corriger une action.";
                case 11:
                    return "Obtenez le plus grand animal du pavillon";
                case 12:
                    return "Obtenez l'animal mystique du pavillon";
                case 13:
                    return "oignez 6 objets";
                case 14:
                    return "Enlevez un petit lac";
                case 15:
                    return "Créez une prison";
                case 16:
                    return "Créez une fontaine";
                case 17:
                    return "Joignez 7 objets";
                case 18:
                    return "Transformez les petites fontaines en pièces";
                case 19:
                    return "Vous avez obtenu tous les animaux disponibles. Vous pouvez "
                        + "maintenant accéder au pavillon des";
                case 20:
                    return "Voulez-vous continuer de chercher les animaux mystiques de ce pavillon?";
                case 21:
                    return "Bienvenue dans le pavillon des reptiles! "
                        + "Une boîte avec une surprise et Mr. Le gardien sont à votre disposition. "
                        + "Par ailleurs, il y a maintenant des lacs décoratifs.";
                case 22:
                    return "Bienvenue dans le pavillon des oiseaux. "
                        + "Votre travail va se corser, il y a maintenant des voleurs d’animaux qui rôdent!";
                case 23:
                    return "Bienvenue dans le pavillon des mammifères. "
                        + "C’est le plus grand pavillon du Zoo. Un sacré défi vous attend ici!";
                case 24:
                    return "Vous avez réussi à obtenir l'animal mystique du pavillon! "
                        + "Voulez-vous continuer vers le prochain pavillon? ";
                case 25:
                    return "Vous avez obtenu tous les animaux de tous les pavillons. "
                        + "Excellent\u00a0! Mais pourrez- vous accomplir toutes les tâches?";
                case 26:
                    return "Vous avez réussi à obtenir l'animal mystique du plus grand "
                        + "des pavillons! Magnifique! Il vous reste à améliorer votre score "
                        + "pour devenir le plus grand propriétaire de zoo au monde!";
                case 27:
                    return "La boîte surprise est un joker. On peut immediatement connecter "
                        + "2 ou plusieurs animaux ou objets. Toutefois, si elle est placée sans "
                        + "faire de connexion, elle se transformera en un petit lac.";
                case 28:
                    return "Connectez 3 lacs afin d’obtenir une fontaine. "
                        + "Ce sont des obstacles décoratifs… qui renferment peut être une surprise. Qui sait?";
                case 29:
                    return "Mr. Le gardien peut supprimer n'importe quel animal ou objet du jeu. "
                        + "Même les voleurs doivent s’en méfier car il est très puissant!";
                case 30:
                    return "Les voleurs veulent kidnapper vos précieux animaux. "
                        + "Attraper-les ou faites appel à Mr. Le gardien pour vous en débarrasser!";
                case 31:
                    return "Vous avez toujours Mr. Le gardien dans votre stockage. "
                        + "Il peut faire de la place pour vos nouveaux animaux.";
                case 32:
                    return "Il y a toujours un sac des pièces dans le stockage. "
                        + "Utilisez-le afin de gagner de la place pour vos animaux.";
                // The French instructions use a different intro from English but keep the same
                // "\n\n" and numbered menu lines, so wrapping produces the same line structure.
                case 33:
                    return "Construisez le plus grand parc animalier dans ce jeu de puzzle des plus rigolos. "
                        + "Combinez au moins trois animaux identiques afin de découvrir une nouvelle espèce et ainsi "
                        + "développer votre zoo. Soyez créatif afin d’obtenir de nombreux reptiles et oiseaux exotiques "
                        + "qui vous permettront d’accéder à d’autres challenges tout aussi passionnants\u00a0!\n\n"
                        + "Description des objets du menu\n" + "1. Jouer ou continuer jeu - commencer un nouveau jeu ou continuer le jeu en pause\n"
                        + "2. Instructions - but du jeu, les contrôles, la description des éléments du menu principal\n"
                        + "3. A propos - développeur du jeu, le nom du jeu et la version\n"
                        + "4. Son on,off – activer,désactiver le son\n"
                        + "5. Quitter – sortie de jeu";
                // As in English, touch mode is tested first for the controls text.
                case 34:
                    if (GameResources.touchMode) {
                        return "Contrôles:\n\n" + "Appuyez sur les icones pour les sélectionner.\n"
                            + "Appuyez un ou deux fois sur l'écran pour exécuter une action (déplacer un animal ou un objet, utiliser le stockage ou annuler les mouvements).\n\n";
                    }
                    return "Contrôles:\n\n" + "Touche 5 ou touche de navigation centrale : valider la sélection au menu; placer l'animal ou l'objet dans le jeu\n"
                        + "Touche 4 ou touche de navigation gauche: mouvement vers la gauche au menu; mouvement vers la gauche dans le jeu\n"
                        + "Touche 6 ou touche de navigation droite: mouvement vers la droite au menu; mouvement vers la droite dans le jeu\n"
                        + "Touche 2 ou touche de navigation haut: mouvement vers le haut au menu; mouvement vers le haut dans le jeu\n"
                        + "Touche 8 ou touche de navigation bas: mouvement vers le bas au menu; mouvement vers le bas dans le jeu\n"
                        + "Touche 0 ou touch spéciale dans le jeu: arrière (si chargé)\n"
                        + "Touche de fonction gauche: allumer ou éteindre le son; son on - off; tâches au menu \n" + "Touche de fonction droite: mettre en pause et reprendre le jeu; retour - quitter au menu";
                // Index 35 ends with a space so a rank from indexes 36 to 39 can follow directly.
                case 35:
                    return "Vous avez été promu au rang de ";
                case 36:
                    return "nettoyeur des cages!";
                case 37:
                    return "gardien du zoo!";
                case 38:
                    return "chef soigneur!";
                case 39:
                    return "directeur du zoo!";
                case 40:
                    return "Vous avez échoué. Il n'y a pas de place pour accueillir les animaux mystiques. "
                        + "Voulez-vous continuer dans le pavillon prochaine?";
                case 41:
                    return "Vous avez bien équipé ce pavillon. Voulez-vous continuer vers le prochain pavillon?";
                case 42:
                    return "Vous avez obtenu tous les animaux de tous les pavillons. Excellent\u00a0! Mais pourrez- vous accomplir toutes les tâches\u00a0?";
                case 43:
                    return "Bravo! Maintenant vous avez développé le plus grand des zoos, avec de jolis pavillons. Vous méritez votre place de directeur!";
                case 44:
                    return "Certains objets se transforment en sacs de pièces une fois combinés. Collectionner-les pour augmenter votre score et gagner de l'espace dans votre zoo.";
                case 45:
                    return "Le voleur avancé nécessite un tratement spécial. Utilisez M. attendant.";
                // The French house-name fragments start with spaces like the English ones,
                // continuing index 19, which ends with "des".
                case 46:
                    return " reptiles.";
                case 47:
                    return "  oiseaux.";
                case 48:
                    return "  mammifères.";
                case 49:
                    return "Voter score: ";
                case 50:
                    return "Vous avez échoué. Il n'y a pas de place pour accueillir les animaux mystiques.";
            }
        }
        // Value 4 selects the Spanish strings.
        if (GameText.language == 4) {
            switch (index) {
                case 0:
                    return "CARGANDO...";
                case 1:
                    return "¡Bienvenida en el  Zoo! Tu misión es poner todos los animales accesibles en los pabellones.";
                case 2:
                    if (!GameResources.touchMode) {
                        return "Pulsa  5 para la colocación del animal.";
                    }
                    return "Toque para la colocación del animal.";
                case 3:
                    if (!GameResources.touchMode) {
                        return "Une 3 o\u00a0más animales de misma especie con el fin de conseguir otra especie. Lo mismo vale para otros objetos. (pulsa  5)";
                    }
                    return "Une 3 o\u00a0más animales de misma especie con el fin de conseguir otra especie. Lo mismo vale para otros objetos. (tócalo)";
                case 4:
                    return "Puedes ver en la pantalla de pausa o\u00a0seleccionando el animal que ya está colocado el progreso de animales (objeto).";
                case 5:
                    return "Si consigues  2 animales u\u00a0objetos que están más arriba de una sola vez,"
                        + "  obtendrás puntos extra.";
                case 6:
                    if (!GameResources.touchMode) {
                        return "Función de paso atrás te permite cancelar última jugada. "
                            + "Se carga después de 10 jugadas, ve el indicador superior. "
                            + "Si está activado, pulsa 0.";
                    }
                    return "Función de paso atrás te permite cancelar última jugada. "
                        + "Se carga después de 10 jugadas, ve el indicador superior.  Tócalo, "
                        + "cuando esté activado";
                case 7:
                    if (!GameResources.touchMode) {
                        return "Espacio de almacenamiento te permite guardar un animal u\u00a0objeto  y usarlo más tarde. ¡Muy útil! Para su uso, pulsa la tecla de función izquierda.";
                    }
                    return "Espacio de almacenamiento te permite guardar un animal u\u00a0objeto  y usarlo más tarde. ¡Muy útil! Para usar, tócalo.";
                case 8:
                    return "¡No has cumplido con el desafío! No tienes más espacio para otros animales. ¡Inténtalo de nuevo!";
                case 9:
                    return "Conectar 5 objetos";
                case 10:
                    return "Consigue paso atrás";
                case 11:
                    return "Consigue el animal más alto del pabellón";
                case 12:
                    return "Consigue el animal místico del pabellón";
                case 13:
                    return "Conectar 6 objetos ";
                case 14:
                    return "Elimina la laguna";
                case 15:
                    return "Crea una cárcel";
                case 16:
                    return "Crea una fuente";
                case 17:
                    return "Conectar 7 objetos ";
                case 18:
                    return "Convierte la fuente en dinero";
                case 19:
                    return "Has conseguido todos los animales. Puedes continuar en el pabellón";
                case 20:
                    return "¿Quieres continuar en  la búsqueda de animal místico de este pabellón?";
                case 21:
                    return "¡Bienvenida al pabellón de los reptiles! A\u00a0tu disposición está la caja con sorpresa "
                        + " como también el Señor Creador. Pabellón también está decorado con lagunas ornamentales.";
                case 22:
                    return "¡Bienvenida al pabellón de aves! Esta vez va a\u00a0ser un poco más difícil, en el "
                        + "Zoo han aparecido los ladrones...";
                case 23:
                    return "¡Bienvenida al pabellón de mamíferos! Este es el último y el más grande pabellón del Zoo. El mayor desafío está delante de ti. ¿Lo consigues?";
                case 24:
                    return "¡Enhorabuena! ¡Has conseguido todos los animales místicos del pabellón! ¿Quieres continuar al siguiente pabellón?";
                case 25:
                    return "Has conseguido todos los animales de todos los pabellones. "
                        + "¡Excelente!  Pero logras completar todas las tareas?";
                case 26:
                    return "Has conseguido el animal místico del pabellón más grande. "
                        + "¡Magnífico! Ahora puedes intentar de superar tus records.";
                case 27:
                    return "Caja con sorpresa actúa como un comodín. Con ella puedes inmediatamente unir "
                        + "2 o\u00a0más animales u\u00a0objetos.  Pero si la colocas sin una combinación se convertirá en una laguna.";
                case 28:
                    return "Une 3 lagunas y crearás una fuente. ¿Son obstáculos decorativos o\u00a0adornos con sorpresa? ¿Quién sabe?";
                case 29:
                    return "Señor Creador puede eliminar cualquier animal u objeto. Incluso los ladros le tendrán que evitar....es muy poderoso!";
                case 30:
                    return "Los ladrones, por supuesto, te quieren robar animales valiosos. "
                        + "¡Capta  todos o\u00a0usa el Señor Crador para deshacerte de ellos!";
                case 31:
                    return "En el espacio de almacenamiento tienes al Señor Creador. Desocupa con él todavía un lugar más para tus animales.";
                case 32:
                    return "En el escritorio queda un bolso con el dinero. Cógelo y de esta manera desocupas un lugar más para tus animales.";
                case 33:
                    return "Tu objetivo es conseguir todos los animales y tener el mejor Zoo. Uniendo trios de animales iguales "
                        + "conseguirás nuevos. ¡Sigue uniendo  hasta que tengas un Zoo del cual estarás orgulloso!  Te esperan cientos de jugadas pensadas. Consigue el animal más alto en la cadena y avanza al siguiente pabellón "
                        + "con nuevos premios y tableros de juego. Avanza en la escala, ten cuidado con los ladrones, obstáculos, espacios limitados y busca los animales mistícos. Los animales acuáticos, reptiles, aves, mamíferos y fieras mistícas...¿todavía, a qué estás esperando?\n\n"
                        + "Descripción de los ítems en el menú\n"
                        + "1. Jugar o\u00a0seguir en el juego – iniciar juego nuevo o\u00a0seguir en el juego antes detenido\n"
                        + "2. Instrucciones – objetivo del juego, el control, descripción de los ítems fundamentales en el menú\n"
                        + "3. Sobre el juego - autor del juego, nombre y la versión del juego\n"
                        + "4. On,Off del sonido – encender o\u00a0apagar el sonido\n" + "5. Fin – apagar la aplicación";
                case 34:
                    if (GameResources.touchMode) {
                        return "CONTROL:\n\n" + "Con el toque selecciona y confirma los ítems que se muestran en el menú y en el juego.\n"
                            + "Toque o\u00a0el toque doble de la pantalla para la actividad exigida ( ubicación del animal o\u00a0un objeto, el uso de espacio de almacenamiento  o\u00a0función de paso atrás)\n\n";
                    }
                    return "CONTROL:\n\n" + "5 – Tecla central de navegación: confirma la selección en el menú; coloca un animal o\u00a0un objeto en el juego\n"
                        + "4 – Tecla de navegación izquierda: movimiento en el menú a\u00a0la izquierda; movimiento a\u00a0la izqierda en el juego\n"
                        + "6 – Tecla de navegación derecha: movimiento en el menú a\u00a0la derecha; movimiento a\u00a0la derecha en el juego\n"
                        + "2 – Tecla de navegación hacia arriba:  movimiento hacia arriba en el menú; movimiento hacia arriba en el juego\n"
                        + "8 –Tecla de navigación hacia abajo: movimiento hacia abajo en el menú; movimiento hacia abajo en el juego\n"
                        + "0 – Tecla especial en el juego: usar la función de paso atrás (si está cargada)\n"
                        + "Tecla de función izquierda: el uso de espacio de almacenamiento en el juego; On - Off del sonido; logros al menú\n"
                        + "Tecla de función derecha: pausa - continuar; volver - fin al menú";
                // Index 35 ends in "a " so a rank title can follow; the titles below include both
                // gender endings in a single string.
                case 35:
                    return "¡Has conseguido ascenso a ";
                case 36:
                    return "limpiador,a de las jaulas!";
                case 37:
                    return "cebador,a principal!";
                case 38:
                    return "cuidador,a de animales!";
                case 39:
                    return "director,a del Zoo!";
                case 40:
                    return "¡No has cumplido con el desafío! En el pabellón no hay más espacio para un animal místico. ¿Quieres continuar al siguiente pabellón?";
                case 41:
                    return "¡Enhorabuena!  Has despachado con satisfacción este pabellón. ¿ Quieres continuar al siguiente pabellón?";
                case 42:
                    return "¡Tienes casi el mejor ZOO!  ¡Ahora va y termina las tareas pendientes!";
                case 43:
                    return "¡Lo has conseguido!  ¡Ahora tienes el mejor ZOO con los mejores pabellones! ¡Sí!";
                case 44:
                    return "Algunos objetos se cambiarán en bolso de dinero. ¡Llévatelo, aumenta tu puntuación y desocupa espacio!";
                case 45:
                    return "Ladron avanzado exige un trato especial. ¡Usa al Señor Creador!";
                // The Spanish fragments 46 to 48 begin with " de", completing index 19, which ends
                // with "pabellón".
                case 46:
                    return " de los reptiles.";
                case 47:
                    return " de aves.";
                case 48:
                    return " de mamíferos.";
                case 49:
                    return "Tu puntuación: ";
                case 50:
                    return "¡No has cumplido con el desafío! En el pabellón no hay más espacio para un animal místico.";
            }
        }
        // Value 2 selects the German strings.
        if (GameText.language == 2) {
            switch (index) {
                case 0:
                    return "LADEN...";
                case 1:
                    return "Willkommen im Zoo! Deine Aufgabe wird alle Tiere in die Pavillons zu bekommen sein.";
                case 2:
                    if (!GameResources.touchMode) {
                        return "Drücke 5 um ein Tier zu legen.";
                    }
                    return "Tipp um ein Tier zu legen.";
                case 3:
                    if (!GameResources.touchMode) {
                        return "Verbinde Drei oder mehrere Tiere der gleichen Art um eine weitere Art zu bekommen. Das Gleiche gilt auch für Objekte. (drücke 5)";
                    }
                    return "Verbinde Drei oder mehrere Tiere der gleichen Art um eine weitere Art zu bekommen. Das Gleiche gilt auch für Objekte. (tipp)";
                case 4:
                    return "Die Reihenfolge der Tiere kannst du im Pausenscreen, oder bei der Auswahl der gelegten Tieren (Objekte) sehen.";
                case 5:
                    return "Wenn es dir gelingt Zwei höhere Tiere oder Objekte mit einem Schritt zu bekommen, gewinnst du Bonus Punkte.";
                case 6:
                    if (!GameResources.touchMode) {
                        return "Diese Funktion ermöglicht den letzten Schritt zu löschen. Sie wird nach 10 Schritten geladen (kontrolliere die obere Anzeige). Wenn aktiv, drücke 0. ";
                    }
                    return "Diese Funktion ermöglicht den letzten Schritt zu löschen. Sie wird nach 10 Schritten geladen (kontrolliere die obere Anzeige). Tippe ihn an, wenn aktiv.";
                case 7:
                    if (!GameResources.touchMode) {
                        return "Im Lagerraum können Tiere, oder Objekte gelagert werden um sie später zu nutzen. Sehr Nützlich! Drücke linke Funktionstaste um ihn zu nutzen.";
                    }
                    return "Im Lagerraum können Tiere, oder Objekte gelagert werden um sie später zu nutzen. Sehr Nützlich! Zur Verwndung antippen.";
                case 8:
                    return "Du bist an der Herausforderung gescheitert! Du hast keinen Platz für weitere Tiere. Versuche es wieder!";
                case 9:
                    return "Verbinde 5 Objekte";
                case 10:
                    return "Bekomme einen Schritt zurück";
                case 11:
                    return "Bekomme das höchste Tier des Pavillons";
                case 12:
                    return "Bekomme das myst. Tier des Pavillons";
                case 13:
                    return "Verbinde 6 Objekte";
                case 14:
                    return "Bekomme ein Teich";
                case 15:
                    return "Baue ein Gefängnis";
                case 16:
                    return "Schaffe einen Brunnen";
                case 17:
                    return "Verbinde 7 Objekte";
                case 18:
                    return "Verwandle den Brunnen ins Geld";
                // German index 19 ends with "Pavillon" and the house fragments 46 and 47 include
                // the verb, so the sentence reads complete only when the fragment is appended.
                case 19:
                    return "Es ist dir gelungen alle Tiere zu bekommen. Du kannst im Pavillon";
                case 20:
                    return "Möchtest du in der suche von mystischen Tieren dieses Pavillons weiter machen?";
                case 21:
                    return "Willkommen im Pavillon der Reptile! Auster des Überraschung Pakets hast du auch Herrn Wärter zu Verfügung. Der Pavillon ist auch mit Dekorativen Teichen dekoriert.";
                case 22:
                    return "Willkommen im Pavillon der Vögel! Diesmal wird es schon aber ein Wenig Schwieriger. Im Zoo sind Diebe aufgetaucht...";
                case 23:
                    return "Willkommen im Pavillon der Säugetiere! Das ist der Letzte Pavillon der Zoo. Die größte Herausforderung steht vor dir. Kannst du sie schaffen?";
                case 24:
                    return "Es ist dir gelungen das mystische Tier des Pavillons finden! Möchtest du im nächsten Pavillon weitermachen?";
                case 25:
                    return "Es ist dir gelungen alle Tiere in allen Pavillons zu bekommen. Hervorragend! Kannst du auch alle Aufgaben lösen?";
                case 26:
                    return "Es ist dir gelungen das mystische Tier des größten Pavillons zu bekommen. Jetzt kannst du versuchen deine Rekorde zu brechen.";
                case 27:
                    return "Das Überraschung Paket dient als eine Wildcard. Du kannst mit ihrer Hilfe 2 oder mehrere Tiere oder Objekte verbinden. Wenn du es ohne Verbindung platzierst, verwandelt es sich in einen See.";
                case 28:
                    return "Verbinde 3 Seen und du bekommst einen Brunnen. Sind es dekorative Hindernisse, oder Dekorationen mit Überraschung? Wer weiss?";
                case 29:
                    return "Herr Wärter kann jedes Tier oder Objekt entfernen. Sogar Diebe müssen in acht vor ihm sein. Er ist sehr stark!";
                case 30:
                    return "Diebe möchten natürlich deine Tiere und deinen Reichtum stehlen. Fange sie alle, oder Benutze Herrn Wärter um sie los zu Werden!";
                case 31:
                    return "Im Lagerraum hast du Herrn Wärter. Mach Platz mit ihm für weitere Tiere.";
                case 32:
                    return "Es Bleibt ein Geldbeutel an der Fläche! Hebe ihn und mache Platz für deine Tiere.";
                case 33:
                    return "Setze mit dem verbinden fort, bis du einen Zoo, auf den du stolz sein kannst aufgebaut hast.  Hunderte von gut überdachteten Schritten warten auf dich. Hohle dir das Höchste Tier der Reihe und steige in den nächsten Pavillon mit neuen Prämien und Spielflächen. Steige in den Charts! Du musst aber auf Diebe, Hindernisse und begrenzten Raum achten. Suche mystische Tiere. Wassertiere, Reptile, Vögel, Säugetiere und mystische Tiere… Worauf wartest du noch?!\n\n"
                        + "Menü items Beschreibung\n"
                        + "1 Spielen oder im Spiel fortsetzen – Ein neues Spiel starten, oder das gepauste Spiel weiterspielen\n"
                        + "2. Hinweise – Ziel des Spiels, Steuerung, Beschreibung der Hauptitems im Menü\n"
                        + "3. Das Spiel – Autor, Spieltitel und Version\n"
                        + "4. Ton on,off – Ton einschalten,ausschalten\n" + "5. Ende – Applikation ausschalten";
                case 34:
                    if (GameResources.touchMode) {
                        return "CONTROLS:\n\n" + "Tippe die gewählten Items im Menü um sie zu Bestätigen.\n"
                            + "Tippe oder doppeltippe den Bildschirm für die gewählte Aktivität. (Tierlagerung oder Objektlagerung, Nutzung des Lagerraumes oder der Funktion zurück)\n\n";
                    }
                    return "CONTROLS:\n\n" + "5 – Zentrale Navigationstaste – Bestätige die Auswahl im Menü; Platziere ein Tier oder ein Objekt im Spiel\n"
                        + "4 – Linke Navigationstaste – Bewegung nach links im Menü; Nach links im Spiel\n"
                        + "6 - Rechte Navigationstaste – Bewegung nach rechts im Menü; Nach rechts im Spiel\n"
                        + "2 – Obere Navigationstaste – Bewegung nach oben im Menü; Nach oben im Spiel\n"
                        + "8 – Untere Navigationstaste – Bewegung nach unten im Menü; nach unten im Spiel\n"
                        + "0 – Spezielltaste im Spiel – Schritt zurück (wenn geladen)\n"
                        + "Linke Funktionstaste - Nutzung des Lagerraums im Spiel; Ton an - aus; Vollbringungen im Menü\n" + "Rechte Funktionstaste: Pause und Fortsetzen; zurück - Ende im Menü";
                // German index 35 begins the promotion sentence and indexes 36 to 39 carry the
                // rank plus the closing words.
                case 35:
                    return "Du bist auf ";
                case 36:
                    return "Käfigsauberer Gefördert worden!";
                case 37:
                    return "Hauptfütterer Gefördert worden!";
                case 38:
                    return "Tierpfleger Gefördert worden!";
                case 39:
                    return "Zoodirektor Gefördert worden!";
                case 40:
                    return "Du bist an der Herausforderung gescheitert! Im Pavillon ist kein Platz für das mystische Tier. Möchtest du im nächsten Pavillon weitermachen?";
                case 41:
                    return "Gratulation! Du hast erfolgreich den Pavillon ausgerichtet. Möchtest du im weiteren Pavillon weitermachen?";
                case 42:
                    return "Es ist dir gelungen alle Tiere in allen Pavillons zu bekommen. Hervorragend! Kannst du auch alle Aufgaben lösen?";
                case 43:
                    return "Du hast es geschafft! Jetzt hast du den besten Zoo mit den besten Pavillons! Ja!";
                case 44:
                    return "Manche Objekte verwandeln sich in Geldbeutel. Hebe sie, um die Score zu verbesser und Platz frei zu machen!";
                case 45:
                    return "Ein fortgeschrittener Dieb erfordert spetzielle Handlung. Benutze Herrn Wärter!";
                case 46:
                    return " der Reptile fortsetzen.";
                case 47:
                    return " der Vögel weitermachen.";
                case 48:
                    return " der Sägetiere";
                case 49:
                    return "Dein Score: ";
                case 50:
                    return "Du bist an der Herausforderung gescheitert! Im Pavillon ist kein Platz für das mystische Tier.";
            }
        }
        // Value 3 selects the Turkish strings.
        if (GameText.language == 3) {
            switch (index) {
                case 0:
                    return "YÜK...";
                case 1:
                    return "Hayvanat Bahçesi'ne Hoşgeldiniz! Senin görevin bütün hayvanları pavyonlar içine almaktır. Sucul hayvanlar pavyonundaki mevcut tüm hayvanları birleştirerek başlayın.";
                case 2:
                    if (!GameResources.touchMode) {
                        // In Turkish, index 2 still has both forms: key 5 for key mode and a
                        // double tap for touch mode.
                        return "Hayvanı düzenlemek için  5 tuşa bas.";
                    }
                    return "Hayvan yerleştirilmesi için çift dokunun.";
                case 3:
                    // Turkish index 3 returns the same sentence regardless of
                    // GameResources.touchMode; this branch does not test the flag.
                    return "Aynı tür 3 veya daha fazla hayvan bağla ki başka bir tür elde edesin. Aynısı diğer nesneler için de geçerlidir.";
                case 4:
                    return "İzleme ekranında veya yerleştirmiş (nesneyi) hayvanı seçerken hayvan sırasını görebilirsin.";
                case 5:
                    return "Eğer tek seferde 2 en yüksek hayvan veya nesne elde etmeyi başarırsan, ekstra puan kazanırsın.";
                case 6:
                    if (!GameResources.touchMode) {
                        return "Geri adım fonksiyonu kalan hamlenin iptal etmenizi sağlar. Her 10 hamleden sonra şarjlanıyor, üst göstergesini görebilirsin. Etkin durumunda, 0 basın";
                    }
                    return "Geri adım fonksiyonu kalan hamlenin iptal etmenizi sağlar. Her 10 hamleden sonra şarjlanıyor, üst göstergesini görebilirsin. Etkin durumunda, üzerine dokuna bilirsin.";
                case 7:
                    if (!GameResources.touchMode) {
                        return "Depolama alanı hayvanın veya nesneyin kenara koymasına ve daha sonra kullanılmasına izin verir.  Çok yararlı! Bunu kullanmak için, sol fonksiyon tuşuna basın.";
                    }
                    return "Depolama alanı hayvanın veya nesneyin kenara koymasına ve daha sonra kullanılmasına izin verir.  Çok yararlı! kullanmak için üzerine basın.";
                case 8:
                    return "Meydan karşılamayı başaramadın! Diğer hayvanlar için daha fazla yerin yok. Tekrar deney!";
                case 9:
                    return "5 nesneler maç";
                case 10:
                    return "„geri adımı“  kazan";
                case 11:
                    return "Pavyondaki en yüksek hayvanı elde et";
                case 12:
                    return "Pavyondaki mistik hayvanı elde et";
                case 13:
                    return "6 nesneler maç";
                case 14:
                    return "Havuzu kaldır";
                case 15:
                    return "Hapishane oluştur";
                case 16:
                    return "Çeşme oluştur";
                case 17:
                    return "7 nesneler maç";
                case 18:
                    return "Çeşmeni paraya dönüştür";
                case 19:
                    // Turkish index 19 is a full sentence rather than a lead-in to a house name.
                    return "Tüm hayvanların elde edilmesini başardın.";
                case 20:
                    return "Bu pavyonun mu mistik hayvanını araştırmak  istiyor musun?";
                case 21:
                    return "Sürüngenler pavyonuna hoş geldin! Sürpriz kutusu ile beraber Refakatçi Efendiyi kullana bilirsin.  "
                        + "Pavyon ayrıca bazı süs gölleri ile dekore edilmiştir.";
                case 22:
                    return "Kuşlar pavyonuna hoş geldin! Bu kez ama biraz daha zor olacak, Hayvanat Bahçesi'nde hırsızlar ortaya çıktı...";
                case 23:
                    return "Memeliler pavyonuna hoş geldin! Bu Hayvanat Bahçesi'nin en son ve en büyük köşküdür. Senin önünde en büyük bir sorundur. Üstesinden gelebilir misin?";
                case 24:
                    return "Bu pavyonun mistik hayvanın elde edilmesini başardın! Sonraki pavyonuna devam etmek istiyor musun?";
                case 25:
                    return "Tüm pavyonlardaki tüm hayvanların elde edilmesini başardın. Mükemmel! "
                        + "Fakat tüm görevleri yerine getire bilirmisin?";
                case 26:
                    return "En büyük pavyonun mistik hayvanın elde edilmesini başardın! Harika! "
                        + "Şimdi kendi kayıtlarını aşmak için deneyebilirsin.";
                case 27:
                    return "Sürpriz kutusu (joker) kart gibi davranır. Onunla 2 veya daha fazla hayvan veya "
                        + "nesneler hemen bağlayabilirsiniz. Eğer bir bağlantısı olmadan yerleştirirseniz, göle dönüşüyor.";
                case 28:
                    return "3 göl birleştirin bir çeşme oluşturun. Onlar dekoratif engeller veya sürprizlür dekorasyondurlar? Kim bilir?";
                case 29:
                    return "Refakatçi Efendi herhangi bir hayvan veya nesneyi kaldırabilir . "
                        + "Hatta hırsızlar da  kaçınmak zorunda... O çok güçlü!";
                case 30:
                    return "Hırsızlar , tabii ki, değerli hayvanlarını çalmak istiyorlar. "
                        + "Hepsini tut veya Refakatçi Efendiyi kullanarak onlardan kurtul!";
                case 31:
                    return "Depolama alanında Refakatçi Efendiyi kullana bilirsin . "
                        + "Onunla hayvanlar için daha bir yer elde et.";
                case 32:
                    return "Yüzey üzerinde para torbası kalır! Onu al ve bununla hayvanlar için bir yer daha boşalt.";
                case 33:
                    return "Hedefin tüm hayvanları kazanıp en iyi hayvanat bahçesine sahip olmaktır. Aynı hayvan üçlü kombinasyonu ile yeni hayvanlar keşfedeceksin. En büyük gurura uygun hayvanat bahçesine sahip olana kadar kombinasyonu devam et. Yüzlerce sofistike hamleler seni bekliyor! Zincirinde en yüksek hayvanı al ve yeni bonuslar ve oyun alanları ile bir sonraki köşke ilerle. Sırada ilerle, hırsızlara, engellere, sınırlı alana dikkat et, mistik hayvanları ara. Sucul hayvanlar, sürüngenler, kuşlar, memeliler ve mistik hayvanlar ... Daha ne bekliyorsun?!\n\n"
                        + "Menü öğelerinin açıklaması\n"
                        + "1. Oynamak veya oynamaya devam etmek – yeni oyun  başlamak veya önceden durdurulmuş oyunu devam etmek\n"
                        + "2. Kılavuz - oyun amacı, denetimi, menü temel öğelerinin açıklaması\n"
                        + "3. Oyun hakkında – oyunun yazarı, adı ve sürümü\n" + "4. Sesin Açılması , Kapatılması – sesi açmak veya kapatmak\n"
                        + "5. Son - uygulama kapatmak";
                case 34:
                    if (GameResources.touchMode) {
                        return "DENETIM:\n\n" + "Dokunarak menü ve oyunda gösterilen öğeleri seç ve onayla.\n"
                            + "Istenen aktivite için ekrana bir veya çift dokunun (hayvan veya nesne yerleştirilmesi, depolama alanı veya geri adım fonksiyonu kullanması) \n\n";
                    }
                    return "DENETIM:\n\n" + "5 - Merkezi navigasyon tuşu: menüde seçimi onayla; oyunda hayvanı veya nesneyi yerleştir\n"
                        + "4 – Sol navigasyon tuşu: menüde sola doğru hareket; oyunda sola doğru hareket\n"
                        + "6 – Sağ navigasyon tuşu: menüde sağa doğru hareket; oyunda sağa doğru hareket\n"
                        + "2 – Yukarı navigasyon tuşu: menüde yukarı doğru hareket; oyunda yukarı doğru hareket\n"
                        + "8 – Aşağı navigasyon tuşu: menüde aşağı doğru hareket; oyunda aşağı doğru hareket\n"
                        + "0 – Özel oyun tuşu: geri adım fonksiyonunu kullan (şarj edilmişse)\n"
                        + "Sol fonksiyon tuşu: oyunda depolama alanın; kullanması sesin Açılması, kapatılması; başarılar\n"
                        + "Sağ  fonksiyon tuşu: duraklatma,devam etmek; menüye dönme; uygulama kapatmak";
                case 35:
                    return "Kazandın, ve ";
                case 36:
                    return "temizleyici gibi , kafeslere !";
                case 37:
                    return "baş besleyici gibi yükselirsin!";
                case 38:
                    return "hayvan bakıcısı gibi yükselirsin!";
                case 39:
                    return "zoo yönetmeni gibi yükselirsin!";
                case 40:
                    return "Meydan karşılamayı başaramadın! Mistik hayvan için pavyonda daha fazla yer yok. Sonraki pavyonuna devam etmek istiyor musun?";
                case 41:
                    return "Tebrikler!  Bu pavyonu başarıyla düzenledin. Sonraki pavyonuna devam etmek istiyor musun?";
                case 42:
                    return "Neredeyse en iyi hayvanat bahçesine sahipsin! Şimdi git ve kalan görevlerini tamamla!";
                case 43:
                    return "Başardın! Şimdi en iyi pavyonlar ile en iyi Hayvanat bahçesine sahipsin! Evet!";
                case 44:
                    return "Bazı nesneler para torbasına dönüştürülür. Onu götür, puanını artırır ve alanı boşalt!";
                case 45:
                    return "Gelişmiş hırsız için özel işlem gerekir. Refakatçi Efendiyi kullan!";
                case 46:
                    // Turkish indexes 46 to 48 are complete sentences without a leading space,
                    // each naming its house and the option to continue there.
                    return "Sürüngenler pavyonunda devam edebilirsin.";
                case 47:
                    return "Kuşlar pavyonunda devam edebilirsin.";
                case 48:
                    return "Memeliler pavyonunda devam edebilirsin.";
                case 49:
                    return "Puanın: ";
                case 50:
                    return "Meydan karşılamayı başaramadın! Mistik hayvan için pavyonda daha fazla yer yok.";
            }
        }
        // Value 5 selects the Portuguese strings, the last language branch tested.
        if (GameText.language == 5) {
            switch (index) {
                case 0:
                    return "A CARREGAR...";
                case 1:
                    return "Bem-vindo ao Zoo! A sua missão é colocar todos os animais aos pavilhões.";
                case 2:
                    if (!GameResources.touchMode) {
                        return "Prima 5 para colocar o animal.";
                    }
                    return "Toque para colocar o animal.";
                case 3:
                    if (!GameResources.touchMode) {
                        // The key variant ends with "(press 5)" while the touch variant ends with
                        // "(toque)".
                        return "Combine 3 ou mais animais da mesma espécie para obter um outro tipo. O mesmo vale para outros objetos. (press 5)";
                    }
                    return "Combine 3 ou mais animais da mesma espécie para obter um outro tipo. O mesmo vale para outros objetos. (toque)";
                case 4:
                    return "É possível ver a sequência dos animais na tela de pausa ou selecionando o animal já colocado (objeto).";
                case 5:
                    return "Se você conseguir obter dois animais ou objetos altos de uma só vez, ganhará pontos extras.";
                case 6:
                    if (!GameResources.touchMode) {
                        return "A função de regressão permite cancelar o último movimento. Carrega-se após 10 movimentos, veja o indicador em cima. Quando ativado, prima 0.";
                    }
                    return "A função de regressão permite cancelar o último movimento. Carrega-se após 10 movimentos, veja o indicador em cima. Toque quando ativado.";
                case 7:
                    if (!GameResources.touchMode) {
                        return "O espaço de armazenamento permite diferir o objeto ou animal e usá-lo mais tarde. Muito útil! Para aproveitar, prima a tecla de função esquerda.";
                    }
                    return "O espaço de armazenamento permite diferir o objeto ou animal e usá-lo mais tarde. Muito útil! Para aproveitar, toque-o.";
                case 8:
                    return "Falhou na missão! Não há mais espaço para os outros animais. Tente outra vez!";
                case 9:
                    return "Combinar 5 objetos";
                case 10:
                    return "Ganha regressão";
                case 11:
                    return "Ganha o animal mais alto do pavilhão";
                case 12:
                    return "Ganha o animal místico do pavilhão";
                case 13:
                    return "Combinar 6 objetos";
                case 14:
                    return "Remova o lago";
                case 15:
                    return "Crie a prisão";
                case 16:
                    return "Crie a fonte";
                case 17:
                    return "Combinar 7 objetos";
                case 18:
                    return "Transforme a fonte em dinheiro";
                case 19:
                    // Portuguese index 19 ends with "dos", completed by the fragments at 46 to 48,
                    // which begin with a space.
                    return "Conseguiu ganhar todos os animais. Pode continuar no pavilhão dos";
                case 20:
                    return "Queria continuar a procurar o animal místico deste pavilhão?";
                case 21:
                    return "Bem-vindo ao pavilhão dos répteis! Além da caixa com uma surpresa, há "
                        + "Sr. Empregado à sua disposição. O pavilhão também é decorado com lagos ornamentais.";
                case 22:
                    return "Bem-vindo ao pavilhão dos pássaros! Desta vez vai ser um pouco mais "
                        + "difícil, no zoo apareceram os ladrões...";
                case 23:
                    return "Bem-vindo ao pavilhão dos mamíferos! Este é o último e maior pavilhão no zoo. "
                        + "O maior desafio está na frente. Consegue lidar com isso?";
                case 24:
                    return "Parabéns! Conseguiu ganhar o animal místico do pavilhão! Queria avançar para o próximo pavilhão?";
                case 25:
                    return "Conseguiu ganhar todos os animais em todos os pavilhões. "
                        + "Ótimo! Mas consegue completar todas as tarefas?";
                case 26:
                    return "Conseguiu ganhar o animal místico do pavilhão maior. "
                        + "Ótimo! Agora pode tentar superar os seus recordes.";
                case 27:
                    return "A caixa com uma surpresa serve como uma curinga. Usando esta pode combinar imediatamente "
                        + "dois ou mais animais ou objetos. No entanto, se você a colocar sem combinação, transforma-se em um lago.";
                case 28:
                    return "Combine 3 lagos para criar uma fonte. Trata-se dos obstáculos decorativos ou decorações com uma surpresa? Quem sabe?";
                case 29:
                    return "Sr. Empregado pode remover qualquer animal ou objeto. "
                        + "Mesmo os ladrões precisam evitá-lo... É muito poderoso!";
                case 30:
                    return "Os ladrões, claro, querem roubar os seus animais valiosos. Agarrá-los todos, "
                        + "ou utilize o Sr. Empregado para se livrar deles!";
                case 31:
                    return "No espaço de armazenamento há o Sr. Empregado. "
                        + "Com apoio dele crie mais um lugar para os seus animais.";
                case 32:
                    return "Há uma bolsa com dinheiro no campo! Leve-a para criar mais um lugar para os seus animais.";
                case 33:
                    return "O seu objetivo é ganhar todos os animais e ter o melhor zoo. "
                        + "Combinando o trio dos mesmos animais obtenha os novos. Continue a combinar para ter o zoo de "
                        + "que se pode orgulhar! Centenas de movimentos sofisticados o aguardam! Obtenha o animal mais alto na "
                        + "série e avance ao próximo pavilhão com os novos bônus e campos de jogos. Prossiga na classificação, "
                        + "cuidado com os ladrões, obstáculos, espaço limitado e busque os animais místicos. Os animais "
                        + "aquáticos, répteis, aves, mamíferos e feras místicas ... "
                        + "o que você está esperando?\n\n"
                        + "Descrição dos itens no menu\n"
                        + "1. Jogar ou continuar a jogar - começar de novo ou continuar o jogo anteriormente suspenso\n"
                        + "2. Instruções - objetivo do jogo, controle, descrição dos itens principais do menu\n"
                        + "3. Sobre o jogo - o autor do jogo, nome e versão do jogo\n"
                        + "4. Lig.,deslig. o som - ligar ou desligar o som\n" + "5. Fim - desligar aplicação";
                case 34:
                    if (GameResources.touchMode) {
                        return "CONTROLE:\n\n" + "Toque para selecionar e confirmar os itens exibidos no menu e jogo.\n"
                            + "Toque ou toque duplo para a atividade desejada (a localização do animal ou objeto, a utilização de espaço de armazenamento ou de função de volta)\n\n";
                    }
                    return "CONTROLE:\n\n" + "5 - Tecla de navegação central: confirmar a seleção no menu; colocar um animal ou objeto no jogo\n"
                        + "4 - Tecla de navegação à esquerda: movimento no menu para a esquerda, movimento para a esquerda no jogo\n"
                        + "6 - Tecla de navegação à direita: movimento no menu para a direita, movimento para a direita no jogo\n"
                        + "2 - Tecla de navegação para cima: no menu movimento para cima, movimento para cima no jogo\n"
                        + "8 - Tecla de navegação para baixo: no menu movimento para baixo, movimento para baixo no jogo\n"
                        + "0 - Tecla especial no jogo: use a função de regressão (se carregada)\n"
                        + "Tecla de função esquerda: o uso do espaço de armazenamento no jogo; lig.-deslig. o som; realizações ao menu\n" + "Tecla de função direita: pausa - continuar; voltar - fim ao menu";
                case 35:
                    return "Foi promovido a ";
                case 36:
                    return "limpador,a das gaiolas!";
                case 37:
                    return "alimentador,a principal!";
                case 38:
                    return "detentor,a de animais!";
                case 39:
                    return "diretor,a do zôo!";
                case 40:
                    return "Falhou na missão! Não há espaço suficiente para o animal místico no "
                        + "pavilhão. Queria avançar para o próximo pavilhão?";
                case 41:
                    return "Parabéns!  Completou com sucesso este pavilhão. "
                        + "Queria avançar para o próximo pavilhão?";
                case 42:
                    return "Quase tem o melhor zoo! Agora vá e complete as tarefas restantes!";
                case 43:
                    return "Conseguiu completar a missão! Agora tem o melhor zoo com os melhores pavilhões! Sim!";
                case 44:
                    return "Alguns objetos serão transformados numa bolsa de dinheiro. "
                        + "Leve-a para aumentar a sua pontuação e liberar o espaço!";
                case 45:
                    return "O ladrão avançado requer um tratamento especial. Use o Sr. Empregado!";
                case 46:
                    return " répteis.";
                case 47:
                    return " pássaros.";
                case 48:
                    return " mamíferos.";
                case 49:
                    return "A sua pontuação: ";
                case 50:
                    return "Falhou na missão! Não há espaço suficiente para o animal místico no pavilhão.";
            }
        }
        // Reached for any index outside 0 to 50 and for any language value other than 0 to 5, so a
        // caller always receives a non-null string; "NAN" shows on screen instead of an exception.
        return "NAN";
    }

    /**
     * Delegates directly to the shared font; its result is in whatever width units
     * BitmapFont.measureString uses, the same units wrapText compares against maxWidth.
     */
    public static final int stringWidth(String text) {
        return font.measureString(text);
    }

    /**
     * Measures len characters beginning at start without building a String, letting wrapText test
     * each candidate line straight from its char array.
     */
    private static int charsWidth(char[] chars, int start, int len) {
        return font.measureChars(chars, start, len);
    }

    /**
     * Line height of the shared font; callers step y by this value between the lines returned from
     * wrapText.
     */
    public static final int getFontHeight() {
        return font.getLineHeight();
    }

    /**
     * Draws through the shared font at (x, y); the exact meaning of the anchor point is decided by
     * BitmapFont.drawString.
     */
    public static void drawString(GraphicsContext g, int x, int y, String s) {
        font.drawString(g, x, y, s);
    }

    // Splits text into lines narrower than maxWidth, breaking at spaces and newlines.
    public static final Vector wrapText(String text, int maxWidth) {
        // Works on a char array so candidate lines can be measured and copied by offset. lineStart
        // marks where the current line begins and lastSpace marks the most recent space that still
        // fitted. Empty text gives an empty Vector because neither the loop nor the tail runs.
        char[] chars = text.toCharArray();
        // A raw Vector whose elements are all Strings, in display order from top to bottom.
        Vector ret = new Vector<>();

        // len is fixed before the loop; the array is never resized, so all offsets stay within 0
        // to len.
        int len = chars.length;
        // Both start at 0; while lastSpace is not greater than lineStart, the current line has no
        // usable break point.
        int lineStart = 0, lastSpace = 0;
        // Example, assuming each glyph measured one unit and maxWidth is 10, on "aaa bbb ccc ddd":
        // the spaces at 3 and 7 fit, so lastSpace becomes 7; the space at 11 gives width 11, so
        // "aaa bbb" is emitted, lineStart becomes 8, and the space at 11 is tested again with
        // width 3; the tail then emits "ccc ddd".
        for (int i = 0; i < len; i++) {
            if ((chars[i] != ' ') && (chars[i] != '\n')) {
                continue;
            }
            // Measures from lineStart up to, but not including, the break character. The test is
            // strict, so a run exactly maxWidth wide counts as too wide and forces a break.
            if (charsWidth(chars, lineStart, i - lineStart) < maxWidth) {
                // A newline that fits ends the line at once; the newline itself is not copied into
                // the output.
                if (chars[i] == '\n') {
                    // Two newlines in a row emit an empty string, since the second one measures a
                    // zero-length run starting at lineStart.
                    ret.addElement(new String(chars, lineStart, i - lineStart));
                    // The next line starts after the newline, and lastSpace is reset to it so no
                    // break point from the previous line is reused.
                    lineStart = i + 1;
                    lastSpace = lineStart;
                } else {
                    // A fitting space becomes the best break point so far; the line keeps growing
                    // until a later break point no longer fits.
                    lastSpace = i;
                }
            } else {

                // Too wide. If a fitting space exists in this line, break there; otherwise the
                // current word alone is wider than maxWidth.
                if (lastSpace > lineStart) {
                    // Emits everything before the last fitting space; that space itself is dropped
                    // from both lines.
                    ret.addElement(new String(chars, lineStart, lastSpace - lineStart));
                    // the break char is tested again on the new line
                    i--;
                    // The new line begins after the dropped space, and lastSpace is reset so the
                    // retested break character is measured against the new line only.
                    lineStart = lastSpace + 1;
                    // lastSpace equal to lineStart signals that the new line has no break point
                    // yet.
                    lastSpace = lineStart;
                } else {
                    // A word with no earlier space on its line is emitted whole even though it
                    // exceeds maxWidth. Example: with one unit per glyph and maxWidth 10,
                    // "abcdefghijkl xy" emits "abcdefghijkl" at the space at 12, then the tail
                    // emits "xy".
                    ret.addElement(new String(chars, lineStart, i - lineStart));
                    // The line restarts after the break character, which is dropped whether it is
                    // a space or a newline.
                    lastSpace = i + 1;
                    lineStart = lastSpace;
                }
            }
        }

        // Handles text after the last break point; if the text ended exactly on a newline,
        // lineStart equals len and nothing more is added.
        if (lineStart < len) {
            // The remainder goes out in one piece if it has no fitting space or it fits as is.
            // Example, one unit per glyph and maxWidth 10: "aaaaa bbbbbbb" leaves lastSpace 5 and
            // a width of 13, so the else branch splits it.
            if (lastSpace <= lineStart || charsWidth(chars, lineStart, chars.length - lineStart) < maxWidth) {
                // A trailing space, as in "ab ", stays in the emitted line because the rest of the
                // text is copied up to len.
                ret.addElement(new String(chars, lineStart, len - lineStart));
            } else {
                // Emits up to the last fitting space; in the example above this gives "aaaaa".
                ret.addElement(new String(chars, lineStart, lastSpace - lineStart));
                // The final word is emitted from just after that space to the end of the array,
                // without being measured again; in the example this gives "bbbbbbb".
                ret.addElement(new String(chars, lastSpace + 1, chars.length - lastSpace - 1));
            }
        }

        // Asks the JVM to run garbage collection after the temporary array and strings are
        // created; this is only a request, and it is made on every call to wrapText.
        System.gc();
        // The returned Vector is a new object on each call, so callers may keep or change it
        // without affecting later wraps.
        return ret;

    }
}
