#!/usr/bin/env python3
"""Stand-in for the restaurant's web service, which can't be had here.

The app (http/ConnectJSONServer) posts form-encoded parameters to
http://<servidor>/<webservice>/service.asmx/<Method> and reads a JSON array back. This server
answers those methods over a data file (stubs/dados.json unless another is given): it checks users
and comandas, records the orders that Gravar_Comanda receives, answers a comanda's consultation from
what it recorded and puts a comanda in fechamento. What it records stays in memory.

Usage: python3 stubs/servidor.py PORT [DATA_FILE]   (listens on 127.0.0.1:PORT)
"""
import json
import os
import sys
import threading
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

# How the consultation names each operation that the app sends in Gravar_Comanda's details.
OPERACOES = {'Adicionar': 'Adicionar', 'Pouco': 'POUCO', 'SEM': 'SEM'}
SEM_PIN = ('Login', 'Get_Config_Tablet')


def num(texto):
    return float(str(texto).replace(',', '.'))


def fmt(valor, casas=2):
    return f'{valor:.{casas}f}'.replace('.', ',')


def data(texto):
    return datetime.strptime(texto, '%d-%m-%Y')


class Servico:
    def __init__(self, dados):
        self.d = dados
        self.trava = threading.Lock()
        self.proximo_item = 1

    def usuario(self, pin):
        return next((u for u in self.d['usuarios'] if str(u['Pin']) == pin), None)

    def comanda(self, codigo):
        try:
            numero = int(codigo)
        except ValueError:
            return None
        return next((c for c in self.d['comandas'] if int(c['Comanda']) == numero), None)

    def desde(self, tabela, p):
        movimento = data(p['movimento'])
        return [r for r in self.d[tabela] if data(r['Atualizacao']) >= movimento]

    def Login(self, p, _):
        return [{k: v for k, v in u.items() if k != 'Senha'} for u in self.d['usuarios']
                if u['User_Name'].lower() == p['user'].lower() and u['Senha'] == p['senha']]

    def Get_Config_Tablet(self, p, _):
        return [self.d['config']]

    def Atualiza_Grupos(self, p, _):
        return self.desde('grupos', p)

    def Atualiza_Itens(self, p, _):
        return self.desde('itens', p)

    def Atualiza_Detalhes_Adicionar(self, p, _):
        return self.desde('adicionais', p)

    def Atualiza_Detalhes_Menos(self, p, _):
        return self.desde('receitas', p)

    def Get_Itens(self, p, _):
        return [i for i in self.d['itens'] if str(i['ID_Grupo']) == p['id_grupo']]

    def Get_Itens_Codigo(self, p, _):
        return [{'ID_Item': i['ID_Item'], 'Item_Indisponivel': i['Item_Indisponivel']}
                for i in self.d['itens'] if i['Codigo'] == p['Codigo']]

    def Get_Comandas_Validar(self, p, _):
        c = self.comanda(p['Comanda'])
        return [{k: v for k, v in c.items() if k not in ('itens', 'detalhes')}] if c else []

    def Gravar_Comanda(self, p, usuario):
        itens = json.loads(p['json_Comanda_Itens'])
        detalhes = json.loads(p['json_Comanda_detalhes'])
        if not itens:
            return [{'Retorno': 'FALSE', 'Mensagem': 'Pedido sem itens'}]
        c = self.comanda(itens[0]['Comanda'])
        if c is None:
            return [{'Retorno': 'FALSE', 'Mensagem': 'Comanda ' + itens[0]['Comanda'] + ' não encontrada'}]
        if c['Fechamento'] == 'Sim':
            return [{'Retorno': 'FALSE', 'Mensagem': 'Comanda ' + c['Comanda'] + ' em fechamento'}]
        taxa = num(usuario['Tx_Servicos']) / 100
        ids = {}
        for it in itens:
            unitario, qtd = num(it['Unitario']), num(it['Quantidade'])
            ids[it['Item']] = self.proximo_item
            c.setdefault('itens', []).append({
                'ID_Comanda_Item': self.proximo_item, 'ID_Item': it['ID_Item'], 'Descricao': it['Descricao'],
                'Unitario': fmt(unitario), 'Quantidade': fmt(qtd, 3), 'Valor': fmt(unitario * qtd),
                'Servicos': fmt(unitario * qtd * taxa), 'Nota': it.get('Nota', ''), 'nMontagem': it.get('nMontagem')})
            self.proximo_item += 1
        for d in detalhes:
            operacao = OPERACOES[d['Operacao']]
            unitario, qtd = num(d['Unitario']), num(d['Quantidade'])
            if operacao == 'Adicionar':
                qtd *= int(d['QTD_Detalhe'])
            c.setdefault('detalhes', []).append({
                'ID_Comanda_Item': ids[d['Item']], 'Operacao': operacao, 'Descricao': d['Descricao'],
                'Unitario': fmt(unitario), 'Quantidade': fmt(qtd, 3), 'Servicos': fmt(unitario * qtd * taxa)})
        return [{'Retorno': 'TRUE', 'Mensagem': 'Pedido gravado na comanda ' + c['Comanda']}]

    def Comanda_Consultar_Itens(self, p, _):
        c = self.comanda(p['Comanda'])
        return c.get('itens', []) if c else []

    def Comanda_Consultar_Detalhes(self, p, _):
        c = self.comanda(p['Comanda'])
        return c.get('detalhes', []) if c else []

    def Comanda_Fechar(self, p, _):
        c = self.comanda(p['Comanda'])
        if c is None:
            return [{'Retorno': False, 'Mensagem': 'Comanda ' + p['Comanda'] + ' não encontrada'}]
        if c['Fechamento'] == 'Sim':
            return [{'Retorno': False, 'Mensagem': 'Comanda ' + c['Comanda'] + ' já está em fechamento'}]
        c['Fechamento'] = 'Sim'
        total = sum(num(i['Valor']) + num(i['Servicos']) for i in c.get('itens', [])) + sum(
            num(d['Unitario']) * num(d['Quantidade']) + num(d['Servicos']) for d in c.get('detalhes', []))
        pessoas = max(int(p['Pessoas'] or 1), 1)
        return [{'Retorno': True, 'Mensagem': 'Comanda %s em fechamento. Total R$ %s, R$ %s por pessoa.'
                 % (c['Comanda'], fmt(total), fmt(total / pessoas))}]


class Pedido(BaseHTTPRequestHandler):
    def do_POST(self):
        partes = self.path.split('/')
        metodo = getattr(self.server.servico, partes[-1], None)
        if len(partes) != 4 or partes[2] != 'service.asmx' or metodo is None or partes[-1].startswith('_'):
            self.send_error(404)
            return
        corpo = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode('utf-8')
        p = {k: v[0] for k, v in parse_qs(corpo, keep_blank_values=True).items()}
        servico = self.server.servico
        with servico.trava:
            usuario = servico.usuario(p.get('Pin', ''))
            resposta = [] if usuario is None and partes[-1] not in SEM_PIN else metodo(p, usuario)
        dados = json.dumps(resposta, ensure_ascii=False).encode('utf-8')
        self.send_response(200)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(dados)))
        self.end_headers()
        self.wfile.write(dados)

    def log_message(self, formato, *args):
        pass


def main():
    porta = int(sys.argv[1])
    arquivo = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(__file__), 'dados.json')
    with open(arquivo, encoding='utf-8') as f:
        dados = json.load(f)
    servidor = ThreadingHTTPServer(('127.0.0.1', porta), Pedido)
    servidor.servico = Servico(dados)
    print('Servindo em http://127.0.0.1:%d' % porta, flush=True)
    servidor.serve_forever()


if __name__ == '__main__':
    main()
