/*
 * Turns a text string into a Data Matrix symbol as a BitMatrix. encode checks its arguments and
 * reads optional shape and size hints, then runs four steps in a fixed order: high-level encoding,
 * symbol lookup from the encoded length, error-correction codewords, and placement of codeword
 * bits into the data area. placeModules wraps the placed bits in solid and alternating border
 * lines, and scaleMatrix enlarges and centres the result within the requested width and height.
 */
package datamatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Dimension;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import java.util.Map;

import common.BitMatrix;

import encoder.DefaultPlacement;
import encoder.ErrorCorrection;
import encoder.HighLevelEncoder;
import encoder.SymbolInfo;
import encoder.SymbolShapeHint;

import qrcode.ByteMatrix;

/**
 * Encodes contents into a Data Matrix bit matrix.
 */
public final class DataMatrixWriter implements Writer {

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format,
                            int width, int height, Map<EncodeHintType,?> hints) {
        // A null contents string fails here with a NullPointerException from isEmpty, not with
        // this message.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }

        if (format != BarcodeFormat.DATA_MATRIX) {
            throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
        }

        // Zero is accepted and means no minimum: scaleMatrix then returns the symbol at one pixel
        // per module.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions can't be negative: " + width + 'x' + height);
        }

        // Try to get force shape & min / max size
        SymbolShapeHint shape = SymbolShapeHint.FORCE_NONE;
        // Stays null when no hint is given and is passed as is to both the encoder and the symbol
        // lookup.
        Dimension minSize = null;
        Dimension maxSize = null;
        if (hints != null) {
            SymbolShapeHint requestedShape = (SymbolShapeHint) hints.get(EncodeHintType.DATA_MATRIX_SHAPE);
            if (requestedShape != null) {
                shape = requestedShape;
            }
            Dimension requestedMinSize = (Dimension) hints.get(EncodeHintType.MIN_SIZE);
            if (requestedMinSize != null) {
                minSize = requestedMinSize;
            }
            Dimension requestedMaxSize = (Dimension) hints.get(EncodeHintType.MAX_SIZE);
            if (requestedMaxSize != null) {
                maxSize = requestedMaxSize;
            }
        }

        // 1. step: Data encodation
        String encoded = HighLevelEncoder.encodeHighLevel(contents, shape, minSize, maxSize);

        // The symbol is chosen from the length of the encoded string with the same shape and size
        // hints the encoder saw; the ECC step and the placement both receive this SymbolInfo or
        // its dimensions.
        SymbolInfo symbolInfo = SymbolInfo.lookup(encoded.length(), shape, minSize, maxSize, true);

        // 2. step: ECC generation
        String codewords = ErrorCorrection.encodeECC200(encoded, symbolInfo);

        // 3. step: Module placement in Matrix
        DefaultPlacement placement =
            new DefaultPlacement(codewords, symbolInfo.getDataWidth(), symbolInfo.getDataHeight());
        placement.place();

        // 4. step: low-level encoding
        return placeModules(placement, symbolInfo, width, height);
    }

    /**
     * Encode the given symbol info to a bit matrix.
     *
     * @param placement  The DataMatrix placement.
     * @param symbolInfo The symbol info to encode.
     * @return The bit matrix generated.
     */
    private static BitMatrix placeModules(DefaultPlacement placement, SymbolInfo symbolInfo, int minWidth, int minHeight) {

        // The loops run over the data area while the ByteMatrix has the full matrix size; matrixX
        // and matrixY track the write position in the larger matrix, and each inserted border line
        // moves them on by one.
        int matrixWidth = symbolInfo.getDataWidth();
        int matrixHeight = symbolInfo.getDataHeight();

        ByteMatrix matrix = new ByteMatrix(symbolInfo.getMatrixWidth(), symbolInfo.getMatrixHeight());

        int matrixY = 0;

        // Each data row y yields up to three output rows: an alternating row before it when y
        // modulo verticalDataRegions is 0, the data row, and a solid row after it when the
        // remainder is verticalDataRegions minus 1; with verticalDataRegions 1, every data row
        // gets both.
        for (int y = 0; y < matrixHeight; y++) {
            // Fill the top edge with alternate 0 / 1
            int matrixX;
            if ((y % symbolInfo.verticalDataRegions) == 0) {
                matrixX = 0;
                for (int x = 0; x < symbolInfo.getMatrixWidth(); x++) {
                    matrix.set(matrixX, matrixY, (x % 2) == 0);
                    matrixX++;
                }
                matrixY++;
            }
            matrixX = 0;
            // Each group of horizontalDataRegions data columns gets a solid column before it and
            // an alternating one after it; with horizontalDataRegions 2 and data width 4, a row
            // reads solid, d0, d1, alt, solid, d2, d3, alt.
            for (int x = 0; x < matrixWidth; x++) {
                // Fill the left edge with full 1
                if ((x % symbolInfo.horizontalDataRegions) == 0) {
                    matrix.set(matrixX, matrixY, true);
                    matrixX++;
                }
                matrix.set(matrixX, matrixY, placement.getBit(x, y));
                matrixX++;
                // Fill the right edge with alternate 0 / 1
                if ((x % symbolInfo.horizontalDataRegions) == (symbolInfo.horizontalDataRegions - 1)) {
                    // Uses the data row index y, not matrixY, so this column is set on even data
                    // rows and cleared on odd ones.
                    matrix.set(matrixX, matrixY, (y % 2) == 0);
                    matrixX++;
                }
            }
            matrixY++;
            // Fill the bottom edge with full 1
            if ((y % symbolInfo.verticalDataRegions) == (symbolInfo.verticalDataRegions - 1)) {
                matrixX = 0;
                for (int x = 0; x < symbolInfo.getMatrixWidth(); x++) {
                    matrix.set(matrixX, matrixY, true);
                    matrixX++;
                }
                matrixY++;
            }
        }

        return scaleMatrix(matrix, minWidth, minHeight);
    }

    /**
     * Uses one whole-number scale for both axes, the smaller integer ratio, so modules stay square
     * and leftover space becomes centring padding.
     */
    private static BitMatrix scaleMatrix(ByteMatrix matrix, int minWidth, int minHeight) {
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        int outputWidth = Math.max(minWidth, matrixWidth);
        int outputHeight = Math.max(minHeight, matrixHeight);

        // Example: a 10 by 10 matrix with a 35 by 25 request gives scale min(3, 2) = 2,
        // leftPadding (35 - 20) / 2 = 7 and topPadding 2; odd leftovers round down, so the extra
        // pixel goes right or bottom.
        int scale = Math.min(outputWidth / matrixWidth, outputHeight / matrixHeight);
        int leftPadding = (outputWidth - (matrixWidth * scale)) / 2;
        int topPadding = (outputHeight - (matrixHeight * scale)) / 2;

        BitMatrix output;

        // remove padding if needed
        if (minHeight < matrixHeight || minWidth < matrixWidth) {
            // If either requested side is smaller than the matrix, scale is always 1, because that
            // side's ratio is the matrix size over itself, and the output is exactly matrix-sized
            // with no padding.
            output = new BitMatrix(matrixWidth, matrixHeight);
            leftPadding = 0;
            topPadding = 0;
        } else {
            output = new BitMatrix(minWidth, minHeight);
        }

        output.clear();
        // Each set module becomes a scale by scale block at its padded offset; cleared modules
        // leave the cleared output bits as they are.
        for (int inputY = 0, outputY = topPadding; inputY < matrixHeight; inputY++, outputY += scale) {
            for (int inputX = 0, outputX = leftPadding; inputX < matrixWidth; inputX++, outputX += scale) {
                if (matrix.get(inputX, inputY) == 1) {
                    output.setRegion(outputX, outputY, scale, scale);
                }
            }
        }
        return output;
    }
}
