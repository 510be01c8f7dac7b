package game10;

import java.util.Hashtable;

// Petite classe utilitaire pour gérer un ensemble de paires clé-valeur.
// Cette classe délègue tout à Hashtable, donc les fonctionnalités sont très similaires.
public final class PropertyMap { // Déclare une classe `PropertyMap` avec la visibilité `public` et le mot-clé `final` (ce qui signifie qu'elle ne peut pas être héritée).

    // Utilise une `Hashtable` pour stocker les paires clé-valeur.
    public Hashtable values = new Hashtable(); // `values` est une instance de `Hashtable`, où chaque clé associe à une valeur.

    // Méthode pour récupérer une valeur en fonction de la clé donnée.
    public final Object getValue(String key) { // Retourne un objet associé à une clé (ici, une chaîne de caractères).
        // Hashtable throws NullPointerException on a null key. Missing keys return null.
        return this.values.get(key); // Utilise `get()` de `Hashtable` pour retourner la valeur associée à la clé.
    }

    // Méthode pour définir une nouvelle valeur associée à une clé.
    public final void setValue(String key, Object value) { // Prend deux paramètres : la clé (chaîne de caractères) et la valeur (l'objet).
        // Hashtable also rejects a null value, so setValue cannot store null.
        if (this.values.containsKey(key)) { // Vérifie si la clé existe déjà dans la `Hashtable`.
            this.values.remove(key); // Si oui, la supprime.
        }

        // Ajoute ou remplace la paire clé-valeur dans la `Hashtable`.
        this.values.put(key, value); // Associe la clé à la nouvelle valeur.
    }
}
