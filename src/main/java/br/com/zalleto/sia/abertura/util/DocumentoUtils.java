/*
 * Strips document numbers down to uppercase letters and digits, then classifies them by shape as
 * individual or company documents.
 */
package br.com.zalleto.sia.abertura.util;

public final class DocumentoUtils {

    public static final int TAMANHO_CPF = 11;
    public static final int TAMANHO_CNPJ = 14;

    private DocumentoUtils() {
    }

    public static String normalizar(String documento) {
        if (documento == null) {
            return null;
        }
        // Uppercasing comes first so that letters survive: "12.abc.345/0001-90" becomes
        // "12ABC345000190", which isPessoaJuridica accepts.
        return documento.toUpperCase()
                .replaceAll("[^A-Z0-9]", "");
    }

    public static boolean isPessoaFisica(String documento) {
        var normalizado = normalizar(documento);
        return normalizado != null && normalizado.matches("[0-9]{11}");
    }

    public static boolean isPessoaJuridica(String documento) {
        var normalizado = normalizar(documento);
        return normalizado != null && normalizado.matches("[A-Z0-9]{12}[0-9]{2}");
    }
}
